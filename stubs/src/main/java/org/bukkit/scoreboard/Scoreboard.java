// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Objective registerNewObjective(String name, Criteria criteria, String displayName);

    Objective getObjective(DisplaySlot slot);
}
