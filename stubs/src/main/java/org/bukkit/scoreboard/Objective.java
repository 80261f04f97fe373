// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.scoreboard;

public interface Objective {
    String getDisplayName();

    void setDisplaySlot(DisplaySlot slot);

    /** The score of one entry (a line of text on the sidebar), made on first use. */
    Score getScore(String entry);
}
