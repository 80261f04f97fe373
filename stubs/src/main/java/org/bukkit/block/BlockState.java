// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.block;

public interface BlockState {
    /** Writes the snapshot back to the world. */
    boolean update();
}
