// Stand-in (stubs/) for the DecentHolograms plug-in's API: only what HrdaFTC calls, holograms kept in memory.
package eu.decentsoftware.holograms.api.holograms;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class Hologram {
    private final String name;
    private final Location location;
    private final List<String> lines;

    public Hologram(String name, Location location, List<String> lines) {
        this.name = name;
        this.location = location.clone();
        this.lines = new ArrayList<>(lines);
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location.clone();
    }

    public List<String> getLines() {
        return lines;
    }
}
