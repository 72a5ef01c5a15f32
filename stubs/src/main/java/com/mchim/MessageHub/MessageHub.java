// Stand-in of the client-mod message library (see README).
package com.mchim.MessageHub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.bukkit.inventory.ItemStack;

public class MessageHub {
	/** An item as the client reads it: type, amount, damage, and name, lore and enchantments where set. */
	public static JsonObject itemStackToJson(ItemStack item) {
		JsonObject json = new Gson().toJsonTree(item.serialize()).getAsJsonObject();
		json.remove("==");
		return json;
	}
}
