// Stand-in of the game server API (see README).
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private final int amount;
	private short durability;
	private ItemMeta meta;
	private final Map<Enchantment, Integer> enchantments = new EnumMap<>(Enchantment.class);

	public ItemStack(Material type) { this(type, 1); }
	public ItemStack(Material type, int amount) { this.type = type; this.amount = amount; }
	public Material getType() { return type; }
	public int getAmount() { return amount; }
	public void setDurability(short durability) { this.durability = durability; }
	public boolean hasItemMeta() { return meta != null; }
	public ItemMeta getItemMeta() { return meta == null ? new ItemMeta() : meta.clone(); }
	public void setItemMeta(ItemMeta meta) { this.meta = meta == null ? null : meta.clone(); }
	public boolean containsEnchantment(Enchantment e) { return enchantments.containsKey(e); }
	public void addUnsafeEnchantment(Enchantment e, int level) { enchantments.put(e, level); }

	/** The same item but for the amount. */
	public boolean isSimilar(ItemStack o) {
		return o != null && type == o.type && durability == o.durability && enchantments.equals(o.enchantments) && getItemMeta().equals(o.getItemMeta());
	}

	/** The form a configuration file stores. */
	public Map<String, Object> serialize() {
		// Always writes amount and damage and keeps name, lore and enchantments at the top level;
		// Bukkit omits a default amount or damage, nests those under a meta entry, and leaves the
		// == key to the configuration layer.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("==", "org.bukkit.inventory.ItemStack");
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("damage", (int) durability);
		if (meta != null && meta.hasDisplayName()) map.put("name", meta.getDisplayName());
		if (meta != null && meta.hasLore()) map.put("lore", meta.getLore());
		Map<String, Integer> enchants = new LinkedHashMap<>();
		enchantments.forEach((e, level) -> enchants.put(e.name(), level));
		if (!enchants.isEmpty()) map.put("enchants", enchants);
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.getOrDefault("amount", 1));
		item.durability = ((Integer) map.getOrDefault("damage", 0)).shortValue();
		if (map.containsKey("name") || map.containsKey("lore")) {
			ItemMeta im = new ItemMeta();
			im.setDisplayName((String) map.get("name"));
			im.setLore((List<String>) map.get("lore"));
			item.meta = im;
		}
		((Map<String, Integer>) map.getOrDefault("enchants", Map.of())).forEach((e, level) -> item.enchantments.put(Enchantment.valueOf(e), level));
		return item;
	}

	public String toString() {
		Map<String, Object> map = serialize();
		map.remove("==");
		return map.toString();
	}

}
