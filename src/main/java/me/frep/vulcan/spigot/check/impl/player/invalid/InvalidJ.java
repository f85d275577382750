package me.frep.vulcan.spigot.check.impl.player.invalid;

// Only the part of this check that InvalidI reads is in this source.
public class InvalidJ {

    private static final String[] flags = new String[0];

    public static String[] getFlags() {
        return flags;
    }
}
