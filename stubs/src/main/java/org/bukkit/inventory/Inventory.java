// Stand-in of the game server API (see README).
package org.bukkit.inventory;

import org.bukkit.ChatColor;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) { items = new ItemStack[size]; this.title = title; }
	public String getTitle() { return title; }
	public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : null; }
	public void setItem(int slot, ItemStack item) { items[slot] = item; }

	/**
	 * Only fills empty slots and silently drops what does not fit; Bukkit stacks onto similar
	 * items and returns leftovers.
	 */
	public void addItem(ItemStack... add) {
		for (ItemStack item : add) for (int i = 0; i < items.length; i++) if (items[i] == null) { items[i] = item; break; }
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(ChatColor.stripColor(title));
		for (int i = 0; i < items.length; i++) if (items[i] != null) sb.append("\n  slot ").append(i).append(": ").append(ChatColor.stripColor(items[i].toString()));
		return sb.toString();
	}
}
