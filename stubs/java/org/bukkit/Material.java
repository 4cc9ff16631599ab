/* Stand-in for the game server API: the materials that the plug-in, the core's items and the example use. */
package org.bukkit;

public enum Material {
    AIR, STONE, CHEST, BARRIER, BLACK_STAINED_GLASS_PANE, RED_WOOL, GREEN_WOOL, GUNPOWDER, PRISMARINE_SHARD, DIAMOND
}
