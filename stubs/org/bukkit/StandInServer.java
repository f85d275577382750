/*
 * Every move and teleport is applied after its event, because none of these events can be
 * cancelled as on a real server. A handler's exception ends the whole run, because handle catches
 * only bad-input exceptions, whereas a real server logs it and goes on.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in for the Minecraft server, which can't be had here. It loads the plug-in that plugin.yml
 * names, enables it, turns each line of standard input into what a server would do, and disables
 * the plug-in at the end of input. Lines:
 * join NAME, quit NAME, move NAME X Y Z [air], teleport NAME X Y Z [CAUSE], velocity NAME,
 * attack NAME, explode NAME, set NAME FLAG on|off, effect NAME TYPE on|off, block X Y Z MATERIAL.
 */
public class StandInServer {

    private static final List<String> FLAGS = Arrays.asList("flying", "vehicle", "dead", "gliding", "sleeping",
        "riptiding", "creative", "bypass", "alerts");

    private final World world = new World();

    private final JavaPlugin plugin;

    public StandInServer() throws ReflectiveOperationException, IOException {
        Bukkit.players.clear();
        Bukkit.pluginManager = new PluginManager();
        plugin = (JavaPlugin) Class.forName(mainClass()).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    private static String mainClass() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith("main:")) {
                    return line.substring(5).trim();
                }
            }
        }
        throw new IOException("plugin.yml names no main class");
    }

    // Runs one input line; a line it does not understand is reported and skipped.
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            run(words);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            System.out.println("Skipped: " + line);
        }
    }

    private void run(String[] words) {
        if (words[0].equals("block")) {
            world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]))
                .setType(Material.valueOf(words[4]));
            return;
        }
        if (words[0].equals("join")) {
            // A joining player always starts at 0, 64, 0 and on the ground, unlike a real server,
            // which restores the saved position.
            Player player = new Player(words[1], new Location(world, 0, 64, 0));
            Bukkit.players.put(words[1], player);
            Bukkit.getPluginManager().callEvent(new PlayerJoinEvent(player));
            return;
        }
        Player player = Bukkit.getPlayer(words[1]);
        if (player == null) {
            throw new IllegalArgumentException("not online: " + words[1]);
        }
        switch (words[0]) {
            case "quit":
                Bukkit.getPluginManager().callEvent(new PlayerQuitEvent(player));
                Bukkit.players.remove(words[1]);
                break;
            case "move": {
                Location to = location(words);
                player.setOnGround(!(words.length > 5 && words[5].equals("air")));
                Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
                player.setLocation(to);
                break;
            }
            case "teleport": {
                Location to = location(words);
                TeleportCause cause = words.length > 5 ? TeleportCause.valueOf(words[5]) : TeleportCause.UNKNOWN;
                Bukkit.getPluginManager().callEvent(new PlayerTeleportEvent(player, player.getLocation(), to, cause));
                player.setLocation(to);
                break;
            }
            case "velocity":
                Bukkit.getPluginManager().callEvent(new PlayerVelocityEvent(player));
                break;
            case "attack":
                Bukkit.getPluginManager().callEvent(new EntityDamageByEntityEvent(player, new Entity(), DamageCause.ENTITY_ATTACK));
                break;
            case "explode":
                Bukkit.getPluginManager().callEvent(new EntityDamageEvent(player, DamageCause.BLOCK_EXPLOSION));
                break;
            case "set":
                if (!FLAGS.contains(words[2])) {
                    throw new IllegalArgumentException("no such flag: " + words[2]);
                }
                // bypass and alerts are the plug-in's permissions.
                player.set(words[2].equals("bypass") || words[2].equals("alerts") ? "anticheat." + words[2] : words[2], on(words[3]));
                break;
            case "effect":
                player.set(PotionEffectType.valueOf(words[2]).name(), on(words[3]));
                break;
            default:
                throw new IllegalArgumentException("no such command: " + words[0]);
        }
    }

    private Location location(String[] words) {
        return new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
    }

    private static boolean on(String word) {
        if (!word.equals("on") && !word.equals("off")) {
            throw new IllegalArgumentException("not on or off: " + word);
        }
        return word.equals("on");
    }

    public void stop() {
        plugin.onDisable();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                server.handle(line);
            }
        }
        server.stop();
    }
}
