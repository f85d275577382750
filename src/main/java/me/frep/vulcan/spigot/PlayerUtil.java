package me.frep.vulcan.spigot;

import org.bukkit.entity.Player;

public final class PlayerUtil {

    private PlayerUtil() {
    }

    // Takes {key, player}: true when the player holds the bypass permission.
    public static boolean isExempt(Object[] args) {
        return ((Player) args[1]).hasPermission("anticheat.bypass");
    }
}
