// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Each public method of the listener marked @EventHandler gets the events its parameter fits. */
    void registerEvents(Listener listener, Plugin plugin);

    void callEvent(Event event);
}
