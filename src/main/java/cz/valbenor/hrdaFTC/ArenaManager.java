/*
 * Rebuilds an in-memory arena cache from the config's arenas section and answers lookups by arena
 * name or by start block. loadArenas empties both maps, then for each arena key reads the start,
 * finish, numbered checkpoints and leaderboard position, creating holograms as each one is found.
 * Config edits reach these maps only through another loadArenas call.
 */
package cz.valbenor.hrdaFTC;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

public class ArenaManager {
    private final HrdaFTC plugin;
    private final Map<String, Arena> arenas = new HashMap<>();
    /**
     * Keys are exact start positions; lookups scan them by block instead of using get, so any
     * point inside the same block matches.
     */
    private final Map<Location, String> startLocations = new HashMap<>();

    public ArenaManager(HrdaFTC plugin) {
        this.plugin = plugin;
    }
    public void loadArenas() {
        // Clearing first stops a deleted arena or start point from surviving a reload.
        arenas.clear();
        startLocations.clear();

        if (!plugin.getConfig().isConfigurationSection("arenas")) return;

        ConfigurationSection section = plugin.getConfig().getConfigurationSection("arenas");

        for (String name : section.getKeys(false)) {
            Arena arena = new Arena(name);

            // 1. Handle START Location
            Location startLoc = plugin.loadLocation("arenas." + name + ".start");
            if (startLoc != null) {
                arena.setStartLocation(startLoc);
                startLocations.put(startLoc, name);
                plugin.createStaticHologram(name, startLoc, "START");
            }

            // 2. Handle FINISH Location
            Location finishLoc = plugin.loadLocation("arenas." + name + ".finish");
            if (finishLoc != null) {
                arena.setFinishLocation(finishLoc);
                plugin.createStaticHologram(name, finishLoc, "FINISH");
            }

            // 3. Handle Checkpoints
            ConfigurationSection cpSection = plugin.getConfig().getConfigurationSection("arenas." + name + ".checkpoints");
            if (cpSection != null) {
                // TreeMap se stará o automatické seřazení (1, 2, 3... 10)
                Map<Integer, Location> sortedCPs = new TreeMap<>();

                for (String cpKey : cpSection.getKeys(false)) {
                    try {
                        // cp3 becomes 3; a key that is still non-numeric after cp is removed is
                        // logged and skipped. Equal numbers, such as cp3 and cp03, keep whichever
                        // is read later.
                        int order = Integer.parseInt(cpKey.replace("cp", ""));
                        Location cpLoc = plugin.loadLocation("arenas." + name + ".checkpoints." + cpKey);
                        if (cpLoc != null) {
                            sortedCPs.put(order, cpLoc);

                            plugin.createCheckpointHologram(name, cpLoc, order);
                        }
                    } catch (NumberFormatException e) {
                        plugin.getLogger().warning("Unknown or Old Format of checkpoint: " + cpKey + " in arena " + name);
                    }
                }

                // Uložení do ArrayListu v aréně v pořadí podle klíčů
                for (Location loc : sortedCPs.values()) {
                    // Values come out in ascending key order, so keys cp10, cp1 and cp2 fill
                    // positions 0, 1 and 2 as cp1, cp2 and cp10, and gaps in numbering close up.
                    arena.getCheckpoints().add(loc);
                }
            }

            // 4. Handle Leaderboard
            Location lbLoc = plugin.loadLocation("arenas." + name + ".leaderboard_loc");
            if (lbLoc != null) {
                plugin.updateLeaderboardHologram(name, lbLoc);
            }

            arenas.put(name, arena);
        }
    }

    public String getArenaNameByStart(Location loc) {
        for (Location start : startLocations.keySet()) {
            // Returns the first start in the same block and world, or null when none matches.
            if (isSameBlock(start, loc)) return startLocations.get(start);
        }
        return null;
    }

    public Arena getArena(String name) {
        return arenas.get(name);
    }

    /**
     * Integer block coordinates ignore fractional offsets inside a block; both locations need a
     * non-null world.
     */
    private boolean isSameBlock(Location loc1, Location loc2) {
        return loc1.getBlockX() == loc2.getBlockX() &&
                loc1.getBlockY() == loc2.getBlockY() &&
                loc1.getBlockZ() == loc2.getBlockZ() &&
                loc1.getWorld().getName().equals(loc2.getWorld().getName());
    }

}
