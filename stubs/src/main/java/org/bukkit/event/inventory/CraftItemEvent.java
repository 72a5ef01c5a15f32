// Stand-in of the game server API (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends InventoryClickEvent {
	public CraftItemEvent(Player who, ItemStack result) { super(who, 0, result); }
}
