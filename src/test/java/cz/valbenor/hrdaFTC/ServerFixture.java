package cz.valbenor.hrdaFTC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandInPlayer;
import standin.StandInServer;

/**
 * The plug-in loaded by the stand-in server from its plugin.yml in a temporary server folder, and
 * driven by console lines as the server owner's console would.
 */
abstract class ServerFixture {
    @TempDir
    File folder;
    StandInServer server;
    Console console;
    HrdaFTC plugin;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder, line -> { });
        console = new Console(server);
        plugin = (HrdaFTC) server.load(getClass().getClassLoader());
    }

    File dataFile(String name) {
        return new File(folder, "plugins/HrdaFTC/" + name);
    }

    void edit(String file, String from, String to) throws IOException {
        String text = Files.readString(dataFile(file).toPath());
        assertTrue(text.contains(from), from);
        Files.writeString(dataFile(file).toPath(), text.replace(from, to));
    }

    /** Console lines; "wait N" lets N ticks pass at once. */
    void run(String... lines) {
        for (String line : lines) server.tick(console.run(line));
    }

    /** Admin builds an arena: start at z 10, checkpoints 1 and 2 at z 14 and 18, finish at z 22. */
    void arena(String name) {
        run("join Admin op", "tp Admin world 10.5 64 10.5", "Admin /ftc create " + name, "Admin /ftc setstart " + name,
                "tp Admin world 10.5 64 14.5", "Admin /ftc addcp 1 " + name, "tp Admin world 10.5 64 18.5",
                "Admin /ftc addcp 2 " + name, "tp Admin world 10.5 64 22.5", "Admin /ftc setfinish " + name);
    }

    /** The player steps on the plate at that z of the arena's line. */
    void step(String name, int z) {
        run("tp " + name + " world 10.5 64 " + z + ".5", "step " + name);
    }

    void race(String name) {
        for (int z : new int[] {10, 14, 18, 22}) step(name, z);
    }

    StandInPlayer p(String name) {
        return server.player(name);
    }

    String msg(String key) {
        return plugin.getLang().getMessage(key);
    }

    boolean said(String name, String text) {
        return server.getOutput().contains("[" + name + "] " + text);
    }

    void assertSaid(String name, String text) {
        assertTrue(said(name, text), () -> "[" + name + "] " + text + " not in " + server.getOutput());
    }

    /** Some line to that player begins with the message's text (arena Park) before the placeholder. */
    void assertSaidStart(String name, String key, String placeholder) {
        String text = msg(key).replace("%arena%", "Park");
        String start = "[" + name + "] " + text.substring(0, text.indexOf(placeholder));
        assertTrue(server.getOutput().stream().anyMatch(line -> line.startsWith(start)), () -> start + " not in " + server.getOutput());
    }

    void clearOutput() {
        server.getOutput().clear();
    }

    void assertAtBlock(String name, int x, int y, int z) {
        assertEquals(x + " " + y + " " + z, p(name).getLocation().getBlockX() + " " + p(name).getLocation().getBlockY() + " "
                + p(name).getLocation().getBlockZ());
    }

    int count(String name, Material type) {
        int total = 0;
        for (ItemStack item : p(name).getInventory().getContents()) {
            if (item != null && item.getType() == type) total += item.getAmount();
        }
        return total;
    }

    String itemName(String name, int slot) {
        ItemStack item = p(name).getInventory().getItem(slot);
        return item == null ? null : item.getItemMeta().getDisplayName();
    }
}
