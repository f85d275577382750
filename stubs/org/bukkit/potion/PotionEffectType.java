package org.bukkit.potion;

// Stand-in for Bukkit's potion effect types that the project reads.
public enum PotionEffectType {
    JUMP_BOOST, LEVITATION, DOLPHINS_GRACE
}
