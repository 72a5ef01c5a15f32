package me.mrCookieSlime.QuestWorld;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The quests of config.yml as setupQuestInfo put them into Maps, the quest log and category GUIs
 * that PlayerStartListener.onClick reads back, and each player's counters and finished and
 * rewarded quests, kept in data-storage/Quest World/Players/<uuid>.yml.
 */
public class QuestManager {

	public static QuestWorld plugin;
	private static final Map<UUID, FileConfiguration> players = new HashMap<UUID, FileConfiguration>();

	public QuestManager(QuestWorld instance) {
		plugin = instance;
	}

	public static List<String> quests() {
		return Maps.quests;
	}

	// The empty placeholder strings have no category and no id.
	public static int getCategory(String quest) {
		return Maps.categories.getOrDefault(quest, -1);
	}

	public static int getId(String quest) {
		return Maps.ids.getOrDefault(quest, -1);
	}

	private static File file(Player p) {
		return new File("data-storage/Quest World/Players", p.getUniqueId() + ".yml");
	}

	private static FileConfiguration data(Player p) {
		return players.computeIfAbsent(p.getUniqueId(), uuid -> YamlConfiguration.loadConfiguration(file(p)));
	}

	private static void set(Player p, String path, Object value) {
		data(p).set(path, value);
		try { data(p).save(file(p)); } catch (IOException e) { e.printStackTrace(); }
	}

	// Counters are keyed by the upper-case type, the form of the entity type names that the death
	// reset passes, whatever case the config wrote.
	private static int get(Player p, String counter, String type) {
		return data(p).getInt(counter + "." + type.toUpperCase());
	}

	private static void add(Player p, String counter, String type) {
		set(p, counter + "." + type.toUpperCase(), get(p, counter, type) + 1);
	}

	public static boolean hasCompletedQuest(Player p, int category, int id) {
		return data(p).getBoolean("completed." + category + "-" + id);
	}

	public static void completeQuest(Player p, int category, int id) {
		set(p, "completed." + category + "-" + id, true);
	}

	public static void reward(Player p, int category, int id) {
		set(p, "rewarded." + category + "-" + id, true);
	}

	public static int getKilled(Player p, String type) { return get(p, "kills", type); }
	public static void addKill(Player p, String type) { add(p, "kills", type); }
	public static int getCrafted(Player p, String type) { return get(p, "crafted", type); }
	public static void addCrafted(Player p, String type) { add(p, "crafted", type); }
	public static int getMined(Player p, String type) { return get(p, "mined", type); }
	public static void addMined(Player p, String type) { add(p, "mined", type); }
	public static int getKillStreak(Player p, String type) { return get(p, "killstreak", type); }
	public static void addKillstreak(Player p, String type) { add(p, "killstreak", type); }
	public static int getKilledPlayer(Player p, String type) { return get(p, "playerkills", type); }
	public static void addKillPlayer(Player p, String type) { add(p, "playerkills", type); }

	public static void resetKillStreak(Player p, String type) {
		if (get(p, "killstreak", type) != 0) set(p, "killstreak." + type.toUpperCase(), 0);
	}

	/** The quest log: one item per category, in the slot of its number. */
	public static void openQuestLog(Player p) {
		Inventory inv = Bukkit.createInventory(p, 54, ChatColor.GOLD + "Quests");
		for (String quest : quests()) {
			if (getCategory(quest) >= 0) inv.setItem(getCategory(quest), item(Material.BOOK, ChatColor.AQUA + "Category " + getCategory(quest), Arrays.asList("", ChatColor.GRAY + "Click to see its quests")));
		}
		p.openInventory(inv);
		Maps.inv.put(p.getUniqueId(), "quests");
	}

	/**
	 * A category: one item per quest, in the slot of its id. A finished quest is enchanted and has
	 * five lore lines while its reward waits, four once it is paid.
	 */
	public static void openCategory(Player p, int category) {
		Inventory inv = Bukkit.createInventory(p, 54, ChatColor.GOLD + "Category " + category);
		for (String quest : quests()) {
			if (getCategory(quest) != category) continue;
			int id = getId(quest);
			String path = "quests." + category + "-" + id;
			boolean done = hasCompletedQuest(p, category, id);
			List<String> lore = new ArrayList<String>(Arrays.asList("", ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(path + ".message")),
					ChatColor.GOLD + "Reward: " + plugin.getConfig().getInt(path + ".reward") + " " + plugin.getConfig().getString("options.currency-symbol"), ""));
			if (!done) lore.add(ChatColor.GRAY + "Click to see your progress");
			else if (!data(p).getBoolean("rewarded." + category + "-" + id)) lore.add(ChatColor.GREEN + "Click to get your reward");
			ItemStack item = item(done ? Material.ENCHANTED_BOOK : Material.PAPER, ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString(path + ".name")), lore);
			if (done) item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
			inv.setItem(id, item);
		}
		p.openInventory(inv);
		Maps.inv.put(p.getUniqueId(), "category");
		Maps.category.put(p.getUniqueId(), category);
	}

	public static ItemStack item(Material type, String name, List<String> lore) {
		ItemStack item = new ItemStack(type);
		ItemMeta im = item.getItemMeta();
		im.setDisplayName(name);
		im.setLore(lore);
		item.setItemMeta(im);
		return item;
	}
}
