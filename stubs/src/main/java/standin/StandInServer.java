// Stand-in (stubs/) for the Minecraft server: a small host that runs plug-ins in memory, not a game server.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import eu.decentsoftware.holograms.api.DHAPI;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The host's part: worlds, players, plug-ins loaded from their plugin.yml, events handed to every
 * fitting handler in priority order, commands, and tasks run on ticks. Tests and the console use it
 * alike. A plug-in's own exceptions are not caught here.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager {
    private final File folder;
    private final Consumer<String> out;
    private final List<String> output = new ArrayList<>();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> known = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Scoreboard mainScoreboard = new StandInBoard();
    private long currentTick;

    /** Runs in that server folder, with the world "world"; bStats is switched off there on first start. */
    public StandInServer(File folder, Consumer<String> out) throws IOException {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        DHAPI.getHolograms().clear();
        world("world");
        File metrics = new File(folder, "plugins/bStats/config.yml");
        if (!metrics.exists()) {
            metrics.getParentFile().mkdirs();
            Files.writeString(metrics.toPath(), "enabled: false\n");
        }
    }

    /** Reads plugin.yml through the loader, makes the main class, registers its commands and permissions, enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, IOException {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("No plugin.yml");
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        description.getCommands().forEach((name, settings) ->
                commands.put(name, new PluginCommand(String.valueOf(settings.getOrDefault("usage", "/" + name)))));
        description.getPermissions().forEach((node, settings) ->
                permissionDefaults.put(node, String.valueOf(settings.getOrDefault("default", "op"))));
        plugins.add(plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables every plug-in and drops their tasks. */
    public void disable() {
        plugins.forEach(plugin -> plugin.setEnabled(false));
        tasks.clear();
    }

    /** Whether a player without the node given has it by the default its plugin.yml declares (op when undeclared). */
    boolean permits(String node, boolean op) {
        switch (permissionDefaults.getOrDefault(node, "op").toLowerCase()) {
            case "true": return true;
            case "false": return false;
            case "not op": return !op;
            default: return op;
        }
    }

    public void print(String line) {
        output.add(line);
        out.accept(line);
    }

    /** Every line printed so far: messages, broadcasts, sounds and what the console printed. */
    public List<String> getOutput() {
        return output;
    }

    /** The world of that name, made the first time it is named. */
    public StandInWorld world(String name) {
        return worlds.computeIfAbsent(name, StandInWorld::new);
    }

    /** A new player starts in SURVIVAL at 0.5 64 0.5 in "world"; one who joins again comes back as they left. */
    public StandInPlayer join(String name, boolean op) {
        StandInPlayer player = known.computeIfAbsent(name,
                key -> new StandInPlayer(this, key, new Location(world("world"), 0.5, 64, 0.5)));
        player.setOp(op);
        online.put(name, player);
        fire(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(StandInPlayer player) {
        fire(new PlayerQuitEvent(player));
        online.remove(player.getName());
    }

    /** The online player of exactly that name, or null. */
    public StandInPlayer player(String name) {
        return online.get(name);
    }

    /**
     * Time moves only through this call, and each tick runs every due task in turn, unlike Bukkit,
     * whose scheduler advances with the running server.
     */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.next > currentTick) continue;
                if (task.period > 0) task.next = currentTick + task.period; else task.cancelled = true;
                task.runnable.run();
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    /** Hands the event to every fitting handler and returns it. */
    public <T extends Event> T fire(T event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            // Only the parameter type is matched, so cancelled events still reach handlers marked
            // ignoreCancelled, which Bukkit skips.
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                // A handler's exception is rethrown with its cause and the remaining handlers are
                // not called, unlike Bukkit, which logs it and goes on to the next handler.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    /** The completions for a command line without its slash. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        // Only command names from plugin.yml are known, looked up in lower case; aliases and
        // plugin-prefixed names are not found as they are in Bukkit.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are searched, while Bukkit also registers non-public handler methods
        // declared in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    @Override
    public void callEvent(Event event) {
        fire(event);
    }

    @Override public String getName() { return "StandIn"; }
    @Override public String getVersion() { return "stand-in 1.0"; }
    @Override public boolean getOnlineMode() { return false; }
    @Override public StandInWorld getWorld(String name) { return worlds.get(name); }
    @Override public Collection<StandInPlayer> getOnlinePlayers() { return new ArrayList<>(online.values()); }
    @Override public BukkitScheduler getScheduler() { return this; }
    @Override public PluginManager getPluginManager() { return this; }
    @Override public ScoreboardManager getScoreboardManager() { return this; }
    @Override public Scoreboard getMainScoreboard() { return mainScoreboard; }
    @Override public Scoreboard getNewScoreboard() { return new StandInBoard(); }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }

    /** The online player of that name in any letter case, else the first whose name starts with it. */
    @Override
    public Player getPlayer(String name) {
        // Among prefix matches the first in join order wins, while Bukkit picks the name closest
        // in length to the one given.
        return online.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst()
                .orElse(online.values().stream()
                        .filter(player -> player.getName().toLowerCase().startsWith(name.toLowerCase()))
                        .findFirst().orElse(null));
    }

    @Override
    public int broadcastMessage(String message) {
        // Printed once to the output rather than sent to each player and the console as in Bukkit;
        // the count returned is the online players.
        print("[broadcast] " + message);
        return online.size();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    @Override
    public List<BukkitTask> getPendingTasks() {
        return tasks.stream().filter(task -> !task.cancelled).collect(Collectors.toList());
    }

    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    private record Handler(Listener listener, Method method, EventPriority priority) {
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
