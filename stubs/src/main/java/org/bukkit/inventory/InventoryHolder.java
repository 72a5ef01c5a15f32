// Stand-in of the game server API (see README).
package org.bukkit.inventory;

public interface InventoryHolder {
}
