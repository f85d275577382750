/*
 * Drives a PlayerData with hand-built events through Packet, as the plug-in does, and reads back
 * the processors and situations. The move helper builds each event from the player's current
 * location and only then moves the player, so every delta is measured from the previous move.
 */
package me.frep.vulcan.spigot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.junit.jupiter.api.Test;

// Where each processor value and each situation comes from.
class PlayerDataTest {

    private final World world = new World();

    private final Player player = new Player("Steve", new Location(world, 0, 64, 0));

    private final PlayerData data = new PlayerData(player);

    private void handle(Event event) {
        data.handle(new Packet(event));
    }

    private void move(double x, double y, double z) {
        Location to = new Location(world, x, y, z);
        handle(new PlayerMoveEvent(player, player.getLocation(), to));
        player.setLocation(to);
    }

    private PositionProcessor position() {
        return data.getPositionProcessor(new Object[0]);
    }

    private ActionProcessor action() {
        return data.getActionProcessor(new Object[0]);
    }

    @Test
    void countersReadLongAgoUntilTheirEventHappens() {
        move(0, 64, 0.1);
        for (int ticks : new int[]{position().getExplosionTicks(new Object[0]), position().getAttackTicks(new Object[0]),
            action().getFlightTicks(new Object[0]), action().getJumpBoostTicks(new Object[0]),
            action().getSlimeTicks(new Object[0]), action().getBounceTicks(new Object[0]),
            action().getVelocityTicks(new Object[0])}) {
            // After one move each counter reads LONG_AGO + 1, far past 200.
            assertTrue(ticks > 200, String.valueOf(ticks));
        }
    }

    @Test
    void positionComesFromTheMoveAndItsDamage() {
        player.setOnGround(false);
        move(3, 65, 4);
        // From (0, 64, 0) to (3, 65, 4): hypot(3, 4) is 5 and the rise is 1.
        assertEquals(5, position().getDeltaXZ(new Object[0]), 1e-9);
        assertEquals(1, position().getDeltaY(new Object[0]), 1e-9);
        assertFalse(position().isOnGround(new Object[0]));

        // A creeper's blast hurts the player; the player's own hit is an attack, not an explosion.
        handle(new EntityDamageByEntityEvent(new Entity(), player, DamageCause.ENTITY_EXPLOSION));
        move(3, 65, 4);
        // Reset to 0 by the blast, then 1 after the move; the attack counter is untouched because
        // the player did not hit.
        assertEquals(1, position().getExplosionTicks(new Object[0]));
        assertTrue(position().getAttackTicks(new Object[0]) > 200);
        assertTrue(data.hasSeen(ExemptType.FIREBALL, 5));
        // Now the player hits another entity with the same cause: that resets the attack counter
        // but not the explosion one, since the hurt entity is not the player.
        handle(new EntityDamageByEntityEvent(player, new Entity(), DamageCause.ENTITY_EXPLOSION));
        move(3, 65, 4);
        assertEquals(1, position().getAttackTicks(new Object[0]));
        assertEquals(2, position().getExplosionTicks(new Object[0]));
    }

    @Test
    void actionCountersComeFromThePlayerTheBlocksAndVelocity() {
        player.set("flying", true);
        player.set("JUMP_BOOST", true);
        world.getBlockAt(0, 63, 0).setType(Material.SLIME_BLOCK);
        world.getBlockAt(0, 64, 0).setType(Material.LADDER);
        // Flying and jump boost set their counters to 0, slime below sets slime ticks to 0 and the
        // ladder starts ladder ticks at 1; bounce ticks keep rising, as no slime was under the
        // previous move.
        move(0, 64, 0);
        player.set("flying", false);
        player.set("JUMP_BOOST", false);
        handle(new PlayerVelocityEvent(player));
        // Velocity reset its counter, so this move makes it 1. At y 64.5 the feet are still on the
        // ladder (2) above slime (0); slime ticks were 0 and the player rose 0.5, so bounce ticks
        // become 0.
        move(0, 64.5, 0);
        assertEquals(1, action().getFlightTicks(new Object[0]));
        assertEquals(1, action().getJumpBoostTicks(new Object[0]));
        assertEquals(0, action().getSlimeTicks(new Object[0]));
        assertEquals(0, action().getBounceTicks(new Object[0]));
        assertEquals(1, action().getVelocityTicks(new Object[0]));
        assertEquals(2, action().getLadderTicks(new Object[0]));
        assertFalse(action().isInWater(new Object[0]));

        world.getBlockAt(5, 64, 0).setType(Material.WATER);
        move(5, 64, 0);
        assertTrue(action().isInWater(new Object[0]));
        assertEquals(0, action().getLadderTicks(new Object[0]));
        // No rise this time, so bounce ticks go from 0 to 1, and with no slime below slime ticks
        // do too.
        assertEquals(1, action().getBounceTicks(new Object[0]));
        assertEquals(1, action().getSlimeTicks(new Object[0]));
    }

    @Test
    void situationsComeFromThePlayerAndTheBlocksWithinTheirWindow() {
        player.set("gliding", true);
        world.getBlockAt(0, 63, 0).setType(Material.OAK_STAIRS);
        move(0, 64, 0);
        assertTrue(data.hasSeen(ExemptType.GLIDING, 5));
        assertTrue(data.hasSeen(ExemptType.ELYTRA, 5));
        assertTrue(data.hasSeen(ExemptType.STAIRS, 5));
        assertFalse(data.hasSeen(ExemptType.SLAB, 5));

        player.set("gliding", false);
        for (int i = 1; i <= 4; i++) {
            move(0, 64, i);
        }
        // Gliding was seen on move 1; move 5 is still within five moves (5 - 1 = 4), move 6 is
        // not.
        assertTrue(data.hasSeen(ExemptType.GLIDING, 5));
        move(0, 64, 5);
        assertFalse(data.hasSeen(ExemptType.GLIDING, 5));
    }
}
