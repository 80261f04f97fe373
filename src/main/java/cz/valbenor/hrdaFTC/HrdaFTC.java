/*
 * Plugin entry point that wires up the language, arena, listener, database and command objects,
 * then handles finished races, hologram placement and arena config storage. onEnable connects the
 * database, migrates older arena entries in the config and loads arenas 20 ticks later, and the
 * getters hand the shared managers to other classes. saveScore compares a finish time with the
 * stored personal best, saves only improvements, messages the player and refreshes the leaderboard
 * hologram. Hologram names are built from an ftc_ prefix, a kind and the arena name, and
 * removeArenaHolograms relies on the create methods building them the same way.
 */
package cz.valbenor.hrdaFTC;

import org.bstats.bukkit.Metrics;

import eu.decentsoftware.holograms.api.DHAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class HrdaFTC extends JavaPlugin {

    private ArenaManager arenaManager;
    private GameListener gameListener;
    private Database database;
    private LanguageManager langManager;

    @Override
    public void onEnable() {
        langManager = new LanguageManager(this);
        arenaManager = new ArenaManager(this);
        gameListener = new GameListener(this);
        database = new Database(this);
        database.connect();

        // Writes the bundled config only if none exists, then upgrades arena entries in place
        // before the delayed arena load below reads them.
        saveDefaultConfig();
        migrateArenasConfig();

        // runTaskLater runs the lambda on the main thread 20 ticks after scheduling, so arenas
        // load after onEnable has returned and after any migration has been saved.
        getServer().getScheduler().runTaskLater(this, () -> {
            arenaManager.loadArenas();
            getLogger().info("All arenas enabled!");
        }, 20L);

        int pluginId = 31100;
        new Metrics(this, pluginId);

        // getCommand returns null when "ftc" is not declared in plugin.yml, so that declaration
        // must exist.
        getCommand("ftc").setExecutor(new FTCCommand(this));
        getCommand("ftc").setTabCompleter(new FTCCommand(this));
        getServer().getPluginManager().registerEvents(gameListener, this);

        getLogger().info("HrdaFTC enabled!");
    }

    @Override
    public void onDisable() {
        // The guard covers an onEnable that stopped before the database was created.
        if (database != null) database.disconnect();
    }

    public LanguageManager getLang() {
        return langManager;
    }

    public GameListener getGameListener() {
        return gameListener;
    }

    public ArenaManager getArenaManager() {
        return arenaManager;
    }

    public Database getDatabase() {
        return database;
    }

    public void saveScore(Player p, String arenaName, double time) {
        UUID uuid = p.getUniqueId();

        double oldPB = database.getPersonalBest(uuid, arenaName);

        // The comparison is strict: a time equal to the stored best takes the else branch and is
        // not saved.
        if (time < oldPB) {
            database.saveScore(uuid, p.getName(), arenaName, time);

            // For example, an oldPB of 12.50 and a time of 10.00 give a diff of 2.50, and an oldPB
            // of 999999 or more gives 0.
            double diff = (oldPB >= 999999) ? 0 : (oldPB - time);

            String msg = getLang().getMessage("race_finish_new_pb")
                    .replace("%time%", String.format("%.2f", time))
                    .replace("%diff%", String.format("%.2f", diff));

            p.sendMessage(msg);
            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.2f);

        } else {
            String msg = getLang().getMessage("race_finish_normal")
                    .replace("%arena%", arenaName)
                    .replace("%time%", String.format("%.2f", time));
            p.sendMessage(msg);

            String pbInfo = getLang().getMessage("race_pb_info")
                    .replace("%pb%", String.format("%.2f", oldPB));
            p.sendMessage(pbInfo);

            p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f);
        }

        // The leaderboard is refreshed after either branch, but only when the arena has a stored
        // leaderboard location whose world is loaded.
        Location lbLoc = loadLocation("arenas." + arenaName + ".leaderboard_loc");
        if (lbLoc != null) {
            updateLeaderboardHologram(arenaName, lbLoc);
        }
    }

    public void createStaticHologram(String arenaName, Location baseLoc, String type) {
        // Any type other than START, ignoring case, gets the finish lines; the name uses the raw
        // arena name, matching removeArenaHolograms.
        String hologramName = "ftc_" + type.toLowerCase() + "_" + arenaName;

        Location holoLoc = baseLoc.clone().add(0, 2.2, 0);
        List<String> lines;

        if (type.equalsIgnoreCase("START")) {
            lines = List.of(
                    getLang().getMessage("holograms.start_title"),
                    getLang().getMessage("holograms.start_subtitle").replace("%arena%", arenaName),
                    getLang().getMessage("holograms.start_footer")
            );
        } else {
            lines = List.of(
                    getLang().getMessage("holograms.finish_title"),
                    getLang().getMessage("holograms.finish_subtitle").replace("%arena%", arenaName),
                    getLang().getMessage("holograms.finish_footer")
            );
        }

        // Deleting first lets the method be called again for the same arena and type to move or
        // refresh the hologram without clashing with the existing name.
        if (DHAPI.getHologram(hologramName) != null) {
            DHAPI.removeHologram(hologramName);
        }

        DHAPI.createHologram(hologramName, holoLoc, lines);
    }

    public void createCheckpointHologram(String arenaName, Location baseLoc, int order) {
        // Strips every character outside letters, digits, underscore and hyphen, so "My Arena!"
        // becomes "MyArena"; removeArenaHolograms strips the same way to find these names.
        String safeName = arenaName.replaceAll("[^a-zA-Z0-9_-]", "");
        String hologramName = "ftc_cp_" + safeName + "_" + order;
        Location holoLoc = baseLoc.clone().add(0, 1.8, 0);

        List<String> lines = List.of(
                getLang().getMessage("holograms.checkpoint_title")
                        .replace("%number%", String.valueOf(order))
                        .replace("%arena%", arenaName),
                getLang().getMessage("holograms.checkpoint_footer")
                        .replace("%arena%", arenaName)
        );

        if (DHAPI.getHologram(hologramName) != null) DHAPI.removeHologram(hologramName);
        DHAPI.createHologram(hologramName, holoLoc, lines);
    }

    public void updateLeaderboardHologram(String arenaName, Location loc) {
        String hologramName = "ftc_lb_" + arenaName;

        List<String> lines = new ArrayList<>();
        lines.add(getLang().getMessage("holograms.leaderboard_title").replace("%arena%", arenaName));

        // Ranks follow the map's iteration order, so the order returned by getTopScores decides
        // who is first; 10 entries are requested.
        LinkedHashMap<String, Double> topScores = database.getTopScores(arenaName, 10);

        if (topScores.isEmpty()) {
            lines.add(getLang().getMessage("holograms.leaderboard_empty"));
        } else {
            int rank = 1;
            for (var entry : topScores.entrySet()) {
                String line = getLang().getMessage("holograms.leaderboard_entry")
                        .replace("%rank%", String.valueOf(rank))
                        .replace("%player%", entry.getKey())
                        .replace("%time%", String.format("%.2f", entry.getValue()));
                lines.add(line);
                rank++;
            }
        }

        // The 0.5 offsets and the 3-block lift apply only when the hologram is first created;
        // later calls replace its lines and keep its position, so a changed loc has no effect
        // while the hologram exists.
        if (DHAPI.getHologram(hologramName) == null) {
            DHAPI.createHologram(hologramName, loc.clone().add(0.5, 3, 0.5), lines);
        } else {
            DHAPI.setHologramLines(DHAPI.getHologram(hologramName), lines);
        }
    }

    /**
     * Stored as six strings: world name, x, y, z, yaw and pitch. Only the in-memory config
     * changes, so a caller must call saveConfig for it to reach disk.
     */
    public void saveLocation(String path, Location loc) {
        List<String> data = new ArrayList<>();
        data.add(loc.getWorld().getName());
        data.add(String.valueOf(loc.getX()));
        data.add(String.valueOf(loc.getY()));
        data.add(String.valueOf(loc.getZ()));
        data.add(String.valueOf(loc.getYaw()));
        data.add(String.valueOf(loc.getPitch()));
        getConfig().set(path, data);
    }

    public Location loadLocation(String path) {
        List<String> data = getConfig().getStringList(path);
        // Returns null when the path is missing or the world is not loaded; a list with fewer than
        // six entries or non-numeric values throws instead.
        if (data.isEmpty()) return null;

        World world = Bukkit.getWorld(data.get(0));
        if (world == null) return null;

        return new Location(world,
                Double.parseDouble(data.get(1)),
                Double.parseDouble(data.get(2)),
                Double.parseDouble(data.get(3)),
                Float.parseFloat(data.get(4)),
                Float.parseFloat(data.get(5))
        );
    }

    public void removeArenaHolograms(String arenaName) {
        // Start, finish and leaderboard names use the raw arena name, while checkpoint names use
        // the stripped form, mirroring the create methods.
        String startName = "ftc_start_" + arenaName;
        if (DHAPI.getHologram(startName) != null) DHAPI.removeHologram(startName);

        String finishName = "ftc_finish_" + arenaName;
        if (DHAPI.getHologram(finishName) != null) DHAPI.removeHologram(finishName);

        String lbName = "ftc_lb_" + arenaName;
        if (DHAPI.getHologram(lbName) != null) DHAPI.removeHologram(lbName);

        String safeCpName = arenaName.replaceAll("[^a-zA-Z0-9_-]", "");

        // Checkpoint holograms are numbered from 1; stop at the first gap after the first five
        for (int i = 1; i <= 50; i++) {
            String cpName = "ftc_cp_" + safeCpName + "_" + i;
            if (DHAPI.getHologram(cpName) != null) {
                DHAPI.removeHologram(cpName);
            } else {
                // With checkpoints 1, 2, 4 and 7 present, 1, 2 and 4 are removed, the missing 6
                // ends the loop and 7 stays.
                if (i > 5) break;
            }
        }
    }

    public void migrateArenasConfig() {
        ConfigurationSection section = getConfig().getConfigurationSection("arenas");
        // With no arenas section there is nothing to migrate, and the file is left as it is.
        if (section == null) return;

        boolean changed = false;

        for (String key : section.getKeys(false)) {
            String path = "arenas." + key + ".";

            // An arena without a type key is treated as the old layout; one that already has a
            // type only gets its missing tracking flags filled in.
            if (!getConfig().contains(path + "type")) {
                changed = true;

                boolean isDropper = getConfig().getBoolean(path + "dropper-mode", false);
                boolean isElytra = getConfig().getBoolean(path + "elytra-mode", false);
                boolean isPearl = getConfig().getBoolean(path + "pearl-mode", false);
                boolean isMaze = getConfig().getBoolean(path + "maze-mode", false);

                String newType = "DEFAULT";
                boolean time = true;
                boolean rank = false;

                // When several old flags are true, the priority is elytra, pearl, maze (or a key
                // named bludiste in any case), then dropper; each of these switches to placement
                // tracking, while DEFAULT keeps time tracking.
                if (isElytra) {
                    newType = "ELYTRA"; time = false; rank = true;
                } else if (isPearl) {
                    newType = "PEARL"; time = false; rank = true;
                } else if (isMaze || key.equalsIgnoreCase("bludiste")) {
                    newType = "MAZE"; time = false; rank = true;
                } else if (isDropper) {
                    newType = "DROPPER"; time = false; rank = true;
                }

                getConfig().set(path + "type", newType);
                getConfig().set(path + "track-time", time);
                getConfig().set(path + "track-placement", rank);

                // Setting a path to null deletes it, so the old boolean flags do not survive the
                // migration.
                getConfig().set(path + "dropper-mode", null);
                getConfig().set(path + "elytra-mode", null);
                getConfig().set(path + "pearl-mode", null);
                getConfig().set(path + "maze-mode", null);

            } else {
                if (!getConfig().contains(path + "track-time")) {
                    getConfig().set(path + "track-time", true);
                    changed = true;
                }
                if (!getConfig().contains(path + "track-placement")) {
                    getConfig().set(path + "track-placement", false);
                    changed = true;
                }
            }
        }

        // The file is written and the message logged only if some arena changed, so later startups
        // leave an already migrated config alone.
        if (changed) {
            saveConfig();
            getLogger().info("[Migration] All arenas have been migrated! (1.x -> 2.0)");
        }
    }
}
