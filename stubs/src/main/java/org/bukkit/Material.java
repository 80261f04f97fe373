// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit;

public enum Material {
    AIR, STONE, OAK_SIGN, OAK_DOOR, OAK_TRAPDOOR, OAK_FENCE_GATE,
    LIGHT_WEIGHTED_PRESSURE_PLATE, HEAVY_WEIGHTED_PRESSURE_PLATE, STONE_PRESSURE_PLATE,
    ENDER_PEARL, ELYTRA, FIREWORK_ROCKET, BARRIER, DIAMOND_SWORD
}
