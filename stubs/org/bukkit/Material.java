package org.bukkit;

// Stand-in for Bukkit's materials: those the project names, and one for each block situation.
public enum Material {
    AIR, STONE, WATER, LADDER, VINE, SLIME_BLOCK, STONE_SLAB, OAK_STAIRS, COBBLESTONE_WALL, OAK_FENCE, ANVIL,
    PISTON, TURTLE_EGG, OAK_DOOR, HONEY_BLOCK, BUBBLE_COLUMN, SKELETON_SKULL, SHULKER_BOX
}
