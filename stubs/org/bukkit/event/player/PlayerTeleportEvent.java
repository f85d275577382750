package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

// Stand-in for Bukkit's PlayerTeleportEvent. As on a real server, a teleport does not reach the
// handlers of moves: this stand-in's plugin manager runs each handler whose parameter takes the
// event, so the stand-in does not extend PlayerMoveEvent.
public class PlayerTeleportEvent extends PlayerEvent {

    private final Location from;

    private final Location to;

    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player);
        this.from = from;
        this.to = to;
        this.cause = cause;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
    }

    public TeleportCause getCause() {
        return cause;
    }

    public enum TeleportCause {
        ENDER_PEARL, CHORUS_FRUIT, COMMAND, PLUGIN, UNKNOWN
    }
}
