/*
 * A permission is false until it is set, with no operator or default permissions as in Bukkit, and
 * the game mode is only ever CREATIVE or SURVIVAL.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffectType;

// Stand-in for a Bukkit player. Its state is a set of names that the stand-in server turns on and
// off: flying, vehicle, dead, gliding, sleeping, riptiding, creative, permissions and potion effect
// types. The messages it receives are kept in order.
public class Player extends Entity {

    private final String name;

    private final Set<String> state = new HashSet<>();

    private final List<String> messages = new ArrayList<>();

    private Location location;

    private boolean onGround = true;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean isOnGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void set(String name, boolean on) {
        if (on) {
            state.add(name);
        } else {
            state.remove(name);
        }
    }

    public boolean hasPermission(String permission) {
        return state.contains(permission);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return state.contains(type.name());
    }

    public GameMode getGameMode() {
        return state.contains("creative") ? GameMode.CREATIVE : GameMode.SURVIVAL;
    }

    public boolean isFlying() {
        return state.contains("flying");
    }

    public boolean isInsideVehicle() {
        return state.contains("vehicle");
    }

    public boolean isDead() {
        return state.contains("dead");
    }

    public boolean isGliding() {
        return state.contains("gliding");
    }

    public boolean isSleeping() {
        return state.contains("sleeping");
    }

    public boolean isRiptiding() {
        return state.contains("riptiding");
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
