package org.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

// Stand-in for a Bukkit world: its blocks, made as air on first use.
public class World {

    private final Map<String, Block> blocks = new ConcurrentHashMap<>();

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block());
    }
}
