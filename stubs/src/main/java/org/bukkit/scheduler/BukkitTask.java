// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
