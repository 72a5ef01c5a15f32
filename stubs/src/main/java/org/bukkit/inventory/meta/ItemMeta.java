// Stand-in of the game server API (see README).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;

	public boolean hasDisplayName() { return displayName != null; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String name) { displayName = name; }
	/**
	 * An empty lore list counts as lore here, while Bukkit's hasLore then returns false.
	 */
	public boolean hasLore() { return lore != null; }
	public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
	public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }

	public ItemMeta clone() {
		try { return (ItemMeta) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
	}

	public boolean equals(Object o) { return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName) && Objects.equals(lore, ((ItemMeta) o).lore); }
	public int hashCode() { return Objects.hash(displayName, lore); }
}
