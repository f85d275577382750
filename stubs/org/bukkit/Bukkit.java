package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

// Stand-in for the Bukkit server's static front, with only what the project and the stand-in server
// call.
public final class Bukkit {

    // The online players by name; StandInServer adds and removes them.
    static final Map<String, Player> players = new ConcurrentHashMap<>();

    static PluginManager pluginManager = new PluginManager();

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Player getPlayer(String name) {
        return players.get(name);
    }

    // Prints the message and sends it to the online players that hold the permission.
    public static int broadcast(String message, String permission) {
        System.out.println(message);
        int count = 0;
        for (Player player : players.values()) {
            if (player.hasPermission(permission)) {
                player.sendMessage(message);
                count++;
            }
        }
        return count;
    }
}
