/*
 * Holds one arena's start, finish and ordered checkpoint locations; only the name is fixed at
 * construction, and the loader fills in the rest afterwards.
 */
package cz.valbenor.hrdaFTC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;

public class Arena {
    private final String name;
    private Location startLocation;
    private Location finishLocation;
    private final List<Location> checkpoints = new ArrayList<>();

    // Mapa osobních rekordů hráčů
    private final Map<UUID, Integer> personalBests = new HashMap<>();

    public Arena(String name) {
        this.name = name;
    }
    /**
     * Returns the internal list itself, so a caller that adds to it changes this arena's
     * checkpoint order directly.
     */
    public List<Location> getCheckpoints() {
        return checkpoints;
    }

    // Settery a Gettery
    public void setStartLocation(Location loc) { this.startLocation = loc; }
    public void setFinishLocation(Location loc) { this.finishLocation = loc; }
    public Location getFinishLocation() { return finishLocation; }

    public Location getStartLocation() {
        return startLocation;
    }

}
