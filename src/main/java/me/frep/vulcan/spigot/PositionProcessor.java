/*
 * Each move stores the signed vertical and the horizontal distance and the ground flag, and ages
 * the explosion and attack counters; PlayerData resets those between moves, so the next move reads
 * 1.
 */
package me.frep.vulcan.spigot;

import org.bukkit.Location;

// Where the player moved on the last move, and how long ago they fought or were blown up.
public class PositionProcessor {

    private double deltaY;

    private double deltaXZ;

    private boolean onGround;

    /**
     * Starts at LONG_AGO, so a player never blown up reads over 1000.
     */
    private int explosionTicks = PlayerData.LONG_AGO;

    private int attackTicks = PlayerData.LONG_AGO;

    void handleMove(final Location from, final Location to, final boolean onGround) {
        deltaY = to.getY() - from.getY();
        // Horizontal distance only: moving 3 on x and 4 on z gives 5.
        deltaXZ = Math.hypot(to.getX() - from.getX(), to.getZ() - from.getZ());
        this.onGround = onGround;
        explosionTicks++;
        attackTicks++;
    }

    void handleExplosion() {
        explosionTicks = 0;
    }

    void handleAttack() {
        attackTicks = 0;
    }

    public double getDeltaY(Object[] args) {
        return deltaY;
    }

    public double getDeltaXZ(Object[] args) {
        return deltaXZ;
    }

    public boolean isOnGround(Object[] args) {
        return onGround;
    }

    public int getExplosionTicks(Object[] args) {
        return explosionTicks;
    }

    public int getAttackTicks(Object[] args) {
        return attackTicks;
    }
}
