// Stand-in of the game server API (see README).
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Player extends LivingEntity implements CommandSender, InventoryHolder {
	private final String name;
	private final Inventory inventory = new Inventory(36, "Inventory");
	private Inventory open;
	private int level, exp;

	public Player(String name, Location location) { super(EntityType.PLAYER, location); this.name = name; }
	public String getName() { return name; }
	public boolean isOnline() { return Bukkit.getServer().getPlayer(name) == this; }
	/**
	 * Always the offline-mode UUID for the name; an online-mode server gives the account's UUID.
	 */
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
	public void sendMessage(String message) { System.out.println("[to " + name + "] " + ChatColor.stripColor(message)); }
	public void playSound(Location l, Sound sound, float volume, float pitch) { System.out.println("[sound " + sound + " to " + name + "]"); }
	public void teleport(Location l) { location = l; }
	public Inventory getInventory() { return inventory; }
	/**
	 * Null when nothing is open; Bukkit returns an InventoryView here, never null.
	 */
	public Inventory getOpenInventory() { return open; }

	public void openInventory(Inventory inv) {
		closeInventory();
		open = inv;
		System.out.println("[" + name + " opens " + inv + "]");
	}

	public void closeInventory() {
		if (open == null) return;
		Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this));
		open = null;
	}

	public int getLevel() { return level; }

	/** Levels as the game counts them: each level needs more exp than the one before. */
	public void giveExp(int amount) {
		exp += amount;
		for (int need; exp >= (need = level < 16 ? 2 * level + 7 : level < 31 ? 5 * level - 38 : 9 * level - 158); level++) exp -= need;
	}
}
