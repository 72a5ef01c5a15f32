// Stand-in of the client-mod message library (see README).
package com.mchim.MessageHub.Message;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** Gets the JSON that clients send on its sub-channel, and sends JSON back to a player's client. */
public abstract class AbstractClientMessageHandler {
	private static final Map<String, AbstractClientMessageHandler> handlers = new HashMap<>();
	private final String subChannel;

	public AbstractClientMessageHandler(Plugin plugin, String subChannel) {
		this.subChannel = subChannel;
		handlers.put(subChannel, this);
	}

	public abstract void handler(Player player, JsonObject json);

	public void send(Player player, JsonObject json) {
		System.out.println("[client of " + player.getName() + " on " + subChannel + "] " + json);
	}

	/** What a player's client sent on a sub-channel. */
	public static void receive(Player player, String subChannel, JsonObject json) {
		AbstractClientMessageHandler handler = handlers.get(subChannel);
		if (handler != null) handler.handler(player, json);
	}
}
