// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
    /** The keys of this section, in the order they were set; with deep, the dotted paths below too. */
    Set<String> getKeys(boolean deep);
}
