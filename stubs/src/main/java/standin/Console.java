// Stand-in (stubs/) for the Minecraft server: a small host that runs plug-ins in memory, not a game server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import eu.decentsoftware.holograms.api.DHAPI;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.EnderPearl;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

/**
 * The server's console: loads every jar in plugins/, ticks 20 times a second and runs one line of
 * standard input at a time between ticks, until "stop" or the end of the input. The README lists
 * the lines.
 */
public final class Console {
    private static final String[] ARMOUR = {"boots", "leggings", "chestplate", "helmet"};
    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out::println);
        Logger root = Logger.getLogger("");
        Arrays.stream(root.getHandlers()).forEach(root::removeHandler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + record.getLoggerName() + "] " + record.getLevel() + " " + record.getMessage()
                        + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Console.class.getClassLoader()));
        }
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(Optional.of(line));
            } catch (IOException e) {
                server.print("Console input failed: " + e);
            }
            lines.add(Optional.empty());
        });
        reader.setDaemon(true);
        reader.start();
        Console console = new Console(server);
        long waiting = 0;
        while (true) {
            long start = System.currentTimeMillis();
            try {
                server.tick(1);
            } catch (RuntimeException e) {
                server.print("Error in a task: " + describe(e));
            }
            if (waiting > 0) waiting--;
            for (Optional<String> line = Optional.empty(); waiting == 0 && (line = lines.poll()) != null; ) {
                if (line.isEmpty() || line.get().trim().equals("stop")) {
                    server.disable();
                    System.out.flush();
                    System.exit(0);
                }
                try {
                    waiting = console.run(line.get());
                } catch (RuntimeException e) {
                    server.print("Error in \"" + line.get() + "\": " + describe(e));
                }
            }
            Thread.sleep(Math.max(0, 50 - (System.currentTimeMillis() - start)));
        }
    }

    /** Runs one console line and returns how many ticks pass before the next; "stop" is the caller's. */
    public long run(String line) {
        String[] w = line.stripLeading().split(" ", -1);
        switch (w[0]) {
            case "":
                return 0;
            case "join":
                server.join(w[1], w.length > 2 && w[2].equals("op"));
                return 0;
            case "wait":
                return Long.parseLong(w[1]);
            case "block":
                block(server.world(w[1]), w).setType(Material.valueOf(w[5].toUpperCase()));
                return 0;
            case "inspect":
                inspect(block(server.world(w[1]), w));
                return 0;
            case "holograms":
                DHAPI.getHolograms().values().forEach(hologram -> server.print("hologram " + hologram.getName() + " at "
                        + hologram.getLocation() + ": " + String.join(" | ", hologram.getLines())));
                return 0;
            default:
                break;
        }
        if (w.length < 2) throw new IllegalArgumentException("Unknown line");
        if (w[1].startsWith("/")) {
            server.dispatchCommand(player(w[0]), line.substring(line.indexOf('/') + 1));
            return 0;
        }
        StandInPlayer player = player(w[1]);
        PlayerInventory inventory = player.getInventory();
        switch (w[0]) {
            case "quit" -> server.quit(player);
            case "tab" -> say(player, "tab: " + String.join(", ",
                    server.tabComplete(player, String.join(" ", Arrays.copyOfRange(w, 2, w.length)))));
            case "tp" -> player.teleport(new Location(server.world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                    Double.parseDouble(w[5]), w.length > 7 ? Float.parseFloat(w[6]) : 0, w.length > 7 ? Float.parseFloat(w[7]) : 0));
            case "step" -> allowed(player, new PlayerInteractEvent(player, Action.PHYSICAL, null, player.getLocation().getBlock()));
            case "slot" -> inventory.setHeldItemSlot(number(w[2]));
            case "use" -> allowed(player, new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, inventory.getItemInMainHand(), null));
            case "click" -> allowed(player, new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, inventory.getItemInMainHand(),
                    block(player.getWorld(), w)));
            case "break" -> {
                Block block = block(player.getWorld(), w);
                // The block just turns to air, with none of the drops the server would give a
                // player in survival.
                if (allowed(player, new BlockBreakEvent(block, player))) block.setType(Material.AIR);
            }
            case "damage" -> {
                EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(w[2].toUpperCase()),
                        Double.parseDouble(w[3]));
                if (allowed(player, event)) player.setHealth(Math.max(0, player.getHealth() - event.getFinalDamage()));
            }
            case "hunger" -> {
                // The level typed on the line is set, not one read back from the event. On the
                // server, listeners may change the new level through the event, which this event
                // type has no setter for.
                if (allowed(player, new FoodLevelChangeEvent(player, number(w[2])))) player.setFoodLevel(number(w[2]));
            }
            case "pearl" -> throwPearl(player, inventory);
            case "glide" -> player.setGliding(w[2].equals("on"));
            case "show" -> show(player, inventory);
            default -> throw new IllegalArgumentException("Unknown line");
        }
        return 0;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = server.player(name);
        if (player == null) throw new IllegalArgumentException(name + " has not joined");
        return player;
    }

    private static String describe(RuntimeException e) {
        return e + (e.getCause() == null ? "" : " caused by " + e.getCause());
    }

    private static int number(String text) {
        return Integer.parseInt(text);
    }

    /** The block at the coordinates in words 2 to 4 of the line. */
    private static Block block(World world, String[] w) {
        return world.getBlockAt(number(w[2]), number(w[3]), number(w[4]));
    }

    private void say(StandInPlayer player, String text) {
        server.print("[" + player.getName() + "] " + text);
    }

    /** Fires the event and tells whether it went through; a cancelled one is printed. */
    private <T extends Event & Cancellable> boolean allowed(StandInPlayer player, T event) {
        if (!server.fire(event).isCancelled()) return true;
        say(player, "cancelled " + event.getClass().getSimpleName());
        return false;
    }

    private void throwPearl(StandInPlayer player, PlayerInventory inventory) {
        ItemStack held = inventory.getItemInMainHand();
        if (held == null || held.getType() != Material.ENDER_PEARL) {
            say(player, "holds no ender pearl");
            return;
        }
        if (!allowed(player, new ProjectileLaunchEvent(new Pearl(player)))) return;
        held.setAmount(held.getAmount() - 1);
        if (held.getAmount() == 0) inventory.setItem(inventory.getHeldItemSlot(), null);
    }

    private void inspect(Block block) {
        server.print(block.getLocation() + ": " + block.getType()
                + (block.getState() instanceof Sign sign ? " | " + String.join(" | ", sign.getLine(0), sign.getLine(1),
                sign.getLine(2), sign.getLine(3)) : ""));
    }

    private void show(StandInPlayer player, PlayerInventory inventory) {
        say(player, "at " + player.getLocation() + ", " + player.getGameMode() + ", health " + player.getHealth()
                + ", food " + player.getFoodLevel() + ", held slot " + inventory.getHeldItemSlot());
        ItemStack[] contents = inventory.getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) say(player, "slot " + i + ": " + contents[i]);
        }
        ItemStack[] armour = inventory.getArmorContents();
        for (int i = 0; i < armour.length; i++) {
            if (armour[i] != null) say(player, ARMOUR[i] + ": " + armour[i]);
        }
        ((StandInBoard) player.getScoreboard()).getSidebar().forEach(line -> say(player, "sidebar: " + line));
        say(player, "action bar: " + player.getActionBar());
        say(player, "particle: " + player.getParticle());
    }

    /** An ender pearl in flight; where it lands is not followed. */
    private static final class Pearl implements EnderPearl {
        private final StandInPlayer shooter;
        private final UUID uuid = UUID.randomUUID();

        Pearl(StandInPlayer shooter) {
            this.shooter = shooter;
        }

        @Override public ProjectileSource getShooter() { return shooter; }
        @Override public UUID getUniqueId() { return uuid; }
        @Override public World getWorld() { return shooter.getWorld(); }
        /**
         * The pearl never moves, so its location is always the shooter's current one, unlike a
         * pearl on the server, which flies away from the shooter.
         */
        @Override public Location getLocation() { return shooter.getLocation(); }
        /**
         * Teleporting always fails here, where the server would move the entity.
         */
        @Override public boolean teleport(Location location) { return false; }
    }
}
