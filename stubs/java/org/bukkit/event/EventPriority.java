/* Stand-in for the game server API: handlers of lower priority run first. */
package org.bukkit.event;

public enum EventPriority {
    LOWEST, NORMAL
}
