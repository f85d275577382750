/*
 * Unlike Bukkit's, has no damage amount and cannot be cancelled.
 */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

// Stand-in for Bukkit's EntityDamageEvent.
public class EntityDamageEvent extends Event {

    private final Entity entity;

    private final DamageCause cause;

    public EntityDamageEvent(Entity entity, DamageCause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public enum DamageCause {
        ENTITY_ATTACK, ENTITY_EXPLOSION, BLOCK_EXPLOSION
    }
}
