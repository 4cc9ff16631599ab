/* Stand-in for the game server API: how a slot was clicked. */
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT
}
