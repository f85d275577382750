/*
 * Lacks Bukkit's velocity and cancel flag.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

// Stand-in for Bukkit's PlayerVelocityEvent.
public class PlayerVelocityEvent extends PlayerEvent {

    public PlayerVelocityEvent(Player player) {
        super(player);
    }
}
