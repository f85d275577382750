package org.bukkit.plugin.java;

import org.bukkit.plugin.Plugin;

// Stand-in for Bukkit's JavaPlugin: the server calls onEnable at the start and onDisable at the end.
public abstract class JavaPlugin implements Plugin {

    public void onEnable() {
    }

    public void onDisable() {
    }
}
