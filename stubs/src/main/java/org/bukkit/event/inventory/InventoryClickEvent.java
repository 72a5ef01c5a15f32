// Stand-in of the game server API (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
	private final Player who;
	private final int slot;
	private final ItemStack item;

	public InventoryClickEvent(Player who, int slot, ItemStack item) { this.who = who; this.slot = slot; this.item = item; }
	public Player getWhoClicked() { return who; }
	/** A click in the open inventory: its slot is also the raw slot. */
	public int getSlot() { return slot; }
	public int getRawSlot() { return slot; }
	public ItemStack getCurrentItem() { return item; }
}
