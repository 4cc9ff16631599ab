/* Stand-in for the game server API: whoever runs a command. */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);
}
