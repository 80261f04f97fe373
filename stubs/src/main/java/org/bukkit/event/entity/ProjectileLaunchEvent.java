// Stand-in (stubs/) for the Minecraft server's Bukkit API: only what HrdaFTC calls, working in memory.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.CancellableEvent;

public class ProjectileLaunchEvent extends CancellableEvent {
    private final Projectile entity;

    public ProjectileLaunchEvent(Projectile entity) {
        this.entity = entity;
    }

    public Projectile getEntity() {
        return entity;
    }
}
