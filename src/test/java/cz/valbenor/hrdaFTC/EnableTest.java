/*
 * Checks plugin startup and reload: default config.yml and messages.yml appear in the data folder,
 * arenas and their holograms come back exactly 20 ticks after start, arenas with the old mode
 * flags are rewritten to a single type with tracking flags, and /ftc reload picks up edited files.
 */
package cz.valbenor.hrdaFTC;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Set;

import eu.decentsoftware.holograms.api.DHAPI;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class EnableTest extends ServerFixture {

    @Test
    void enableWritesDefaultsAndLoadsArenasTwentyTicksLater() throws Exception {
        assertTrue(dataFile("config.yml").exists());
        // The default config sends a dying racer to the last checkpoint.
        assertEquals("last", YamlConfiguration.loadConfiguration(dataFile("config.yml")).getString("on-death-checkpoint.checkpoint"));
        arena("Park");
        run("Admin /ftc leaderboard Park");

        // Right after start() no holograms exist; at tick 19 the arena is still not loaded, and
        // one tick later all five holograms, the leaderboard included, are back.
        start();
        assertTrue(DHAPI.getHolograms().isEmpty());
        run("wait 19");
        assertNull(plugin.getArenaManager().getArena("Park"));
        run("wait 1");
        assertEquals(Set.of("ftc_start_Park", "ftc_finish_Park", "ftc_cp_Park_1", "ftc_cp_Park_2", "ftc_lb_Park"),
                DHAPI.getHolograms().keySet());
        assertEquals(2, plugin.getArenaManager().getArena("Park").getCheckpoints().size());
        assertEquals(msg("holograms.start_subtitle").replace("%arena%", "Park"), DHAPI.getHologram("ftc_start_Park").getLines().get(1));
    }

    @Test
    void oldConfigIsMigratedToModes() throws Exception {
        // Old flags map by priority: elytra beats pearl and dropper (a), pearl beats maze (b), the
        // arena named BLUDISTE becomes MAZE despite its dropper flag, dropper alone gives DROPPER,
        // no flag gives DEFAULT and an existing type stays.
        Files.writeString(dataFile("config.yml").toPath(), "arenas:\n"
                + "  a: {elytra-mode: true, pearl-mode: true, dropper-mode: true}\n"
                + "  b: {pearl-mode: true, maze-mode: true}\n"
                + "  BLUDISTE: {dropper-mode: true}\n"
                + "  d: {dropper-mode: true}\n"
                + "  e: {name: e}\n"
                + "  f: {type: PEARL}\n");
        start();
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(dataFile("config.yml"));
        String[][] expected = {{"a", "ELYTRA"}, {"b", "PEARL"}, {"BLUDISTE", "MAZE"}, {"d", "DROPPER"}, {"e", "DEFAULT"}, {"f", "PEARL"}};
        for (String[] arena : expected) {
            String path = "arenas." + arena[0] + ".";
            // Arenas without old flags (e and f) expect track-time true and track-placement false,
            // migrated ones the reverse; each default passed to getBoolean is the opposite of the
            // expected value, so a missing key fails.
            boolean timed = arena[0].equals("e") || arena[0].equals("f");
            assertEquals(arena[1], saved.getString(path + "type"), arena[0]);
            assertEquals(timed, saved.getBoolean(path + "track-time", !timed), arena[0]);
            assertEquals(!timed, saved.getBoolean(path + "track-placement", timed), arena[0]);
            assertFalse(saved.contains(path + "elytra-mode") || saved.contains(path + "pearl-mode")
                    || saved.contains(path + "dropper-mode") || saved.contains(path + "maze-mode"), arena[0]);
        }
    }

    @Test
    void reloadReadsTheEditedFiles() throws Exception {
        assertTrue(dataFile("messages.yml").exists());
        // Both files are edited on disk, and the first list still shows the old text, since
        // messages are read only on reload.
        edit("messages.yml", "'&cNo arenas yet.'", "'&dNothing &lhere'");
        edit("config.yml", "allow-damage: false", "allow-damage: true");
        run("join Admin op", "Admin /ftc list");
        assertSaid("Admin", "§cNo arenas yet.");
        run("Admin /ftc reload", "Admin /ftc list");
        assertSaid("Admin", msg("prefix") + msg("admin.reload"));
        assertSaid("Admin", "§dNothing §lhere");
        // Reload must also reread config.yml, turning allow-damage on.
        assertTrue(plugin.getConfig().getBoolean("allow-damage", false));
    }
}
