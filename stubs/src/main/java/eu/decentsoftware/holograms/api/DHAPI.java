// Stand-in (stubs/) for the DecentHolograms plug-in's API: only what HrdaFTC calls, holograms kept in memory.
package eu.decentsoftware.holograms.api;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import eu.decentsoftware.holograms.api.holograms.Hologram;
import org.bukkit.Location;

public final class DHAPI {
    private static final Map<String, Hologram> HOLOGRAMS = new TreeMap<>();

    private DHAPI() {
    }

    /** Every hologram by name; the stand-in server lists and clears them. */
    public static Map<String, Hologram> getHolograms() {
        return HOLOGRAMS;
    }

    public static Hologram getHologram(String name) {
        return HOLOGRAMS.get(name);
    }

    /** Refuses a name that is taken. */
    public static Hologram createHologram(String name, Location location, List<String> lines) {
        if (HOLOGRAMS.containsKey(name)) throw new IllegalArgumentException("Hologram " + name + " already exists");
        Hologram hologram = new Hologram(name, location, lines);
        HOLOGRAMS.put(name, hologram);
        return hologram;
    }

    public static void removeHologram(String name) {
        HOLOGRAMS.remove(name);
    }

    public static void setHologramLines(Hologram hologram, List<String> lines) {
        hologram.getLines().clear();
        hologram.getLines().addAll(lines);
    }
}
