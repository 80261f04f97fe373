// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit;

public enum Particle {
    ELECTRIC_SPARK
}
