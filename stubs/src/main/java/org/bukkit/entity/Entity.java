// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {
    UUID getUniqueId();

    World getWorld();

    /** A copy of where the entity is. */
    Location getLocation();

    /** Fires the teleport event and moves unless it is cancelled. */
    boolean teleport(Location location);
}
