package org.bukkit.entity;

// Stand-in for a Bukkit entity; the stand-in server makes a plain one as the target of an attack.
public class Entity {
}
