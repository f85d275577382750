package org.bukkit.block;

import org.bukkit.Material;

// Stand-in for a Bukkit block: only its material.
public class Block {

    private Material type = Material.AIR;

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }
}
