/* Stand-in for the game server API: what a player did in an interaction. */
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
