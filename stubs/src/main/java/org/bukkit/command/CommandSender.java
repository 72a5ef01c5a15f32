// Stand-in of the game server API (see README).
package org.bukkit.command;

public interface CommandSender {
	String getName();
	void sendMessage(String message);
}
