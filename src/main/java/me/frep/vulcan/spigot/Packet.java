package me.frep.vulcan.spigot;

import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerMoveEvent;

// One server event of a player, as the plug-in hands it on to the player's data.
public class Packet {

    private final Event event;

    public Packet(final Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    // Takes {key}: true for a move.
    public boolean isFlying(Object[] args) {
        return event instanceof PlayerMoveEvent;
    }
}
