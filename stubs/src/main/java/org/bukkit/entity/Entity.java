// Stand-in of the game server API (see README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	private final EntityType type;
	protected Location location;
	private String customName;

	public Entity(EntityType type, Location location) { this.type = type; this.location = location; }
	public EntityType getType() { return type; }
	/**
	 * Gives the stored Location itself, where Bukkit gives a fresh copy.
	 */
	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public String getCustomName() { return customName; }
	public void setCustomName(String name) { customName = name; }
}
