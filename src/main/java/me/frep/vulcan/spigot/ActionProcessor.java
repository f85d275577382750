package me.frep.vulcan.spigot;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

// How long ago the player flew, had jump boost, stood on or bounced off slime, or was given
// velocity, and the liquid or ladder at their feet.
public class ActionProcessor {

    private int flightTicks = PlayerData.LONG_AGO;

    private int jumpBoostTicks = PlayerData.LONG_AGO;

    private int slimeTicks = PlayerData.LONG_AGO;

    private int bounceTicks = PlayerData.LONG_AGO;

    private int velocityTicks = PlayerData.LONG_AGO;

    private boolean inWater;

    private int ladderTicks;

    void handleMove(final Player player, final Material feet, final Material below, final double deltaY) {
        // Rising right after a move that stood on slime is a bounce off it.
        bounceTicks = slimeTicks == 0 && deltaY > 0 ? 0 : bounceTicks + 1;
        slimeTicks = below == Material.SLIME_BLOCK ? 0 : slimeTicks + 1;
        flightTicks = player.isFlying() ? 0 : flightTicks + 1;
        jumpBoostTicks = player.hasPotionEffect(PotionEffectType.JUMP_BOOST) ? 0 : jumpBoostTicks + 1;
        velocityTicks++;
        inWater = feet == Material.WATER;
        ladderTicks = feet == Material.LADDER || feet == Material.VINE ? ladderTicks + 1 : 0;
    }

    void handleVelocity() {
        velocityTicks = 0;
    }

    public int getFlightTicks(Object[] args) {
        return flightTicks;
    }

    public int getJumpBoostTicks(Object[] args) {
        return jumpBoostTicks;
    }

    public int getSlimeTicks(Object[] args) {
        return slimeTicks;
    }

    public int getBounceTicks(Object[] args) {
        return bounceTicks;
    }

    public int getVelocityTicks(Object[] args) {
        return velocityTicks;
    }

    public boolean isInWater(Object[] args) {
        return inWater;
    }

    public int getLadderTicks(Object[] args) {
        return ladderTicks;
    }
}
