/*
 * Keeps one PlayerData per online player, created at join and dropped at quit, and feeds it the
 * player's moves, velocity changes and damage as a Packet, which in turn runs the checks.
 * Teleports take another path: they only mark situations on the data and never reach the checks.
 * Enabling switches TableNode on before the listener is registered, and disabling switches it off.
 * Events for a player with no data, or for an entity that is not a player, are dropped.
 */
package me.frep.vulcan.spigot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.java.JavaPlugin;

// The plug-in's start: it keeps the data of each online player and hands it the player's events.
public class AntiCheatPlugin extends JavaPlugin implements Listener {

    /**
     * Keyed by the Player object; handle looks up any Entity here, so an entity that is not a
     * player simply finds nothing.
     */
    private final Map<Player, PlayerData> players = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        TableNode.setEnabled(true);
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        TableNode.setEnabled(false);
    }

    @EventHandler
    public void onJoin(final PlayerJoinEvent event) {
        final PlayerData data = new PlayerData(event.getPlayer());
        // Marked at move 0, so with the checks' five-move window the join exempts moves 1 to 4
        // only.
        data.mark(ExemptType.JOINED);
        players.put(event.getPlayer(), data);
    }

    @EventHandler
    public void onQuit(final PlayerQuitEvent event) {
        players.remove(event.getPlayer());
    }

    @EventHandler
    public void onMove(final PlayerMoveEvent event) {
        handle(event.getPlayer(), event);
    }

    @EventHandler
    public void onVelocity(final PlayerVelocityEvent event) {
        handle(event.getPlayer(), event);
    }

    // Both the player who is hurt and the player who hits see the event.
    @EventHandler
    public void onDamage(final EntityDamageEvent event) {
        handle(event.getEntity(), event);
        if (event instanceof EntityDamageByEntityEvent) {
            handle(((EntityDamageByEntityEvent) event).getDamager(), event);
        }
    }

    @EventHandler
    public void onTeleport(final PlayerTeleportEvent event) {
        final PlayerData data = players.get(event.getPlayer());
        if (data == null) {
            return;
        }
        // The mark takes the current move count, so a teleport after move 5 exempts moves 6 to 9.
        data.mark(ExemptType.TELEPORT);
        if (event.getCause() == TeleportCause.ENDER_PEARL) {
            data.mark(ExemptType.ENDER_PEARL);
        } else if (event.getCause() == TeleportCause.CHORUS_FRUIT) {
            data.mark(ExemptType.CHORUS_FRUIT);
        }
        if (event.getFrom().getWorld() != event.getTo().getWorld()) {
            data.mark(ExemptType.WORLD_CHANGE);
        }
    }

    private void handle(final Entity entity, final Event event) {
        final PlayerData data = players.get(entity);
        if (data != null) {
            data.handle(new Packet(event));
        }
    }
}
