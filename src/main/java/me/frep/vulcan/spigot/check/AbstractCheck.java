package me.frep.vulcan.spigot.check;

import me.frep.vulcan.spigot.ExemptType;
import me.frep.vulcan.spigot.PlayerData;
import me.frep.vulcan.spigot.PlayerUtil;
import me.frep.vulcan.spigot.check.api.CheckInfo;

import org.bukkit.Bukkit;

// The base of every check: the player's data, the buffer and the violations. The long keys that
// the checks pass in their arguments are not read here.
public abstract class AbstractCheck {

    protected final PlayerData data;

    // A check fails only once its buffer rises above this.
    protected double maxBuffer = 1;

    private double buffer;

    private int violations;

    public AbstractCheck(final PlayerData data) {
        this.data = data;
    }

    // Takes {packet, timestamp}.
    public abstract void handle(Object[] args);

    // Takes {situations, key}: true when any of them was seen within the player's last 5 moves.
    protected boolean isExempt(Object[] args) {
        for (final ExemptType type : (ExemptType[]) args[0]) {
            if (data.hasSeen(type, 5)) {
                return true;
            }
        }
        return false;
    }

    protected double increaseBuffer(Object[] args) {
        return ++buffer;
    }

    protected void decreaseBuffer(Object[] args) {
        buffer = Math.max(0, buffer - 0.25);
    }

    // Takes {key, info}: counts a violation and alerts the staff that hold anticheat.alerts.
    protected void fail(Object[] args) {
        final CheckInfo info = getClass().getAnnotation(CheckInfo.class);
        violations++;
        Bukkit.broadcast(data.getPlayer(new Object[0]).getName() + " failed " + info.name() + " (Type "
            + info.type() + ") " + args[1] + " x" + violations, "anticheat.alerts");
    }

    protected boolean shouldIgnore(Object[] args) {
        return PlayerUtil.isExempt(new Object[]{0L, data.getPlayer(new Object[0])});
    }

    protected boolean isValidState(Object[] args) {
        return data.getPlayer(new Object[0]).isDead();
    }
}
