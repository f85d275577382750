/*
 * Turns each Packet into state, then runs the three checks on it. A move advances the move
 * counter, reads the blocks at and below the destination, updates the position processor and then
 * the action processor with the new vertical delta, and records the situations seen. A velocity
 * change or damage resets counters and marks situations without advancing the count. The seen map
 * holds the move count at each situation's latest mark, and hasSeen compares it with a window of
 * moves.
 */
package me.frep.vulcan.spigot;

import java.util.EnumMap;
import java.util.Map;

import me.frep.vulcan.spigot.check.AbstractCheck;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidE;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidF;
import me.frep.vulcan.spigot.check.impl.player.invalid.InvalidI;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

// One online player: the processors, the situations seen and the checks.
public class PlayerData {

    // What a tick counter reads before its event ever happened: past every window that the checks
    // compare (200 moves is the largest).
    static final int LONG_AGO = 1000;

    // The situations that come from the blocks at and below the feet, by their material's name.
    private static final ExemptType[] BLOCK_TYPES = {ExemptType.SLAB, ExemptType.STAIRS, ExemptType.WALL,
        ExemptType.FENCE, ExemptType.ANVIL, ExemptType.SLIME, ExemptType.PISTON, ExemptType.TURTLE_EGG,
        ExemptType.DOOR, ExemptType.HONEY, ExemptType.BUBBLE_COLUMN, ExemptType.SKULL, ExemptType.SHULKER_BOX};

    private final Player player;

    private final PositionProcessor positionProcessor = new PositionProcessor();

    private final ActionProcessor actionProcessor = new ActionProcessor();

    // The move on which each situation was last seen.
    private final Map<ExemptType, Integer> seen = new EnumMap<>(ExemptType.class);

    /**
     * Counts only moves; velocity, damage and teleports never advance it, so their marks share the
     * number of the last move.
     */
    private int moves;

    /**
     * Field initializers run before the constructor body, so the checks receive this while player
     * is still null; AbstractCheck's constructor only stores it.
     */
    private final AbstractCheck[] checks = {new InvalidE(this), new InvalidF(this), new InvalidI(this)};

    public PlayerData(final Player player) {
        this.player = player;
    }

    public Player getPlayer(Object[] args) {
        return player;
    }

    public PositionProcessor getPositionProcessor(Object[] args) {
        return positionProcessor;
    }

    public ActionProcessor getActionProcessor(Object[] args) {
        return actionProcessor;
    }

    // Records that the situation is seen on the current move.
    public void mark(final ExemptType type) {
        // Overwrites the earlier move, so only the latest sighting counts.
        seen.put(type, moves);
    }

    // True when the situation was seen on one of the last given number of moves.
    public boolean hasSeen(final ExemptType type, final int window) {
        final Integer move = seen.get(type);
        // Example: seen on move 5 with window 5 gives true up to move 9 (9 - 5 = 4) and false from
        // move 10; a situation never marked gives false.
        return move != null && moves - move < window;
    }

    // Updates the processors and the situations from the packet, then runs the checks on it.
    public void handle(final Packet packet) {
        final Event event = packet.getEvent();
        if (packet.isFlying(new Object[0])) {
            // Raised first, so the marks made during this move carry its own number.
            moves++;
            final Location from = ((PlayerMoveEvent) event).getFrom();
            final Location to = ((PlayerMoveEvent) event).getTo();
            // Block coordinates are the floored destination, so y 64.5 reads the block at 64 for
            // the feet and 63 below.
            final Material feet = to.getWorld().getBlockAt(to.getBlockX(), to.getBlockY(), to.getBlockZ()).getType();
            final Material below = to.getWorld().getBlockAt(to.getBlockX(), to.getBlockY() - 1, to.getBlockZ()).getType();
            positionProcessor.handleMove(from, to, player.isOnGround());
            // Must follow the position update, since the bounce rule reads this move's vertical
            // delta.
            actionProcessor.handleMove(player, feet, below, positionProcessor.getDeltaY(new Object[0]));
            markState(feet, below);
        } else if (event instanceof PlayerVelocityEvent) {
            actionProcessor.handleVelocity();
            mark(ExemptType.VELOCITY);
            mark(ExemptType.BUKKIT_VELOCITY);
        } else if (event instanceof EntityDamageEvent) {
            final EntityDamageEvent damage = (EntityDamageEvent) event;
            // Only when the hurt entity is this player; the same event also reaches the attacker's
            // data, which takes the attack branch instead.
            if (damage.getEntity() == player && (damage.getCause() == DamageCause.ENTITY_EXPLOSION
                || damage.getCause() == DamageCause.BLOCK_EXPLOSION)) {
                positionProcessor.handleExplosion();
                mark(ExemptType.FIREBALL);
            }
            if (damage instanceof EntityDamageByEntityEvent && ((EntityDamageByEntityEvent) damage).getDamager() == player) {
                positionProcessor.handleAttack();
            }
        }
        final long timestamp = System.currentTimeMillis();
        // Runs on every packet this data receives, velocity and damage included, in the order E,
        // F, I, all with one shared timestamp.
        for (final AbstractCheck check : checks) {
            check.handle(new Object[]{packet, timestamp});
        }
    }

    private void markState(final Material feet, final Material below) {
        final GameMode mode = player.getGameMode();
        // Spectator mode also counts as CREATIVE.
        markIf(mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR, ExemptType.CREATIVE);
        markIf(player.isFlying(), ExemptType.FLIGHT);
        markIf(player.isInsideVehicle(), ExemptType.VEHICLE);
        markIf(player.isDead(), ExemptType.DEATH);
        markIf(player.isGliding(), ExemptType.GLIDING, ExemptType.ELYTRA);
        markIf(player.isSleeping(), ExemptType.SLEEPING);
        markIf(player.isRiptiding(), ExemptType.RIPTIDE);
        markIf(player.hasPotionEffect(PotionEffectType.LEVITATION), ExemptType.LEVITATION);
        markIf(player.hasPotionEffect(PotionEffectType.DOLPHINS_GRACE), ExemptType.DOLPHINS_GRACE);
        for (final ExemptType type : BLOCK_TYPES) {
            // Matches by substring of the material's name, so OAK_STAIRS below the feet marks
            // STAIRS and SLIME_BLOCK marks SLIME.
            markIf(feet.name().contains(type.name()) || below.name().contains(type.name()), type);
        }
    }

    /**
     * Does nothing when false, so an earlier mark stays until it ages out of the window.
     */
    private void markIf(final boolean condition, final ExemptType... types) {
        if (condition) {
            for (final ExemptType type : types) {
                mark(type);
            }
        }
    }
}
