/*
 * Bukkit plugin entry point that, on enable, loads config.yml and Items.yml, hooks a Vault economy
 * if one is registered, reads categories and quests from MySQL, indexes the config's quest
 * missions into Maps, registers its listeners and the quests command, and starts a repeating task
 * that completes "arrive" quests for players near a target. Per-player quest managers are created
 * on demand in a concurrent map and saved on disable. Other classes reach this state through the
 * static instance, economy and clientHandler fields, which are assigned during onEnable.
 */
package me.mrCookieSlime.QuestWorld;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.QuestWorld.ClientHub.ClientHandler;
import me.mrCookieSlime.QuestWorld.PlaceHolder.QuestHolder;
import me.mrCookieSlime.QuestWorld.SQL.SQLQuery;
import me.mrCookieSlime.QuestWorld.SQL.SQLQuery.SQLData;
import me.mrCookieSlime.QuestWorld.quests.Category;
import me.mrCookieSlime.QuestWorld.quests.Quest;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class QuestWorld extends JavaPlugin {
	
/**
 * Stays null when no Vault Economy provider is registered, so callers must check it before use.
 */
public static Economy economy = null;
	public static ClientHandler clientHandler;
	private static QuestWorld instance;
	/**
	 * TreeMap keeps categories in ascending id order, so getCategories iterates them sorted by id.
	 */
	private final Map<Integer, Category> categories = new TreeMap<Integer, Category>();
	/**
	 * One manager per player UUID, filled by getManager and saved for every entry in onDisable.
	 */
	private final Map<UUID, me.mrCookieSlime.QuestWorld.quests.QuestManager> managers = new ConcurrentHashMap<UUID, me.mrCookieSlime.QuestWorld.quests.QuestManager>();
	
	/**
	 * The path is relative to the server's working directory, and cfg is loaded when the plugin
	 * object is built, before setupItems, so a missing file gives an empty config that setupItems
	 * then fills in place.
	 */
	File items = new File("data-storage/Quest World/Items.yml");
	public FileConfiguration cfg = YamlConfiguration.loadConfiguration(items);
	
	public void onEnable() {
		
		instance = this;
		System.out.println("[Quest World] Quest World v" + this.getDescription().getVersion() + " enabled!");
		
		// Order matters: setupItems must write Items.yml before loadQuests reads its mysql
		// settings, and setupQuestInfo reads quests from config.yml, so it runs after loadConfig.
		this.loadConfig();
		this.setupEconomy();
		this.setupItems();
		this.loadQuests();
		clientHandler = new ClientHandler(this, "QuestWorld");
		new QuestHolder(this, "questworld").hook();
		if (this.getConfig().getBoolean("options.auto-update")) { new Updater(this, 77071, this.getFile(), Updater.UpdateType.DEFAULT, true); } 
		this.setupQuestInfo();
		new QuestManager(this);
		new PlayerStartListener(this);
		new QuestCompletionListener(this);
		new QuestTrigger(this);
		this.getCommand("quests").setExecutor(this);
		// Runs on the main thread with no initial delay, then every quest-check-delay-in-seconds
		// times 20 ticks, e.g. 5 seconds gives a period of 100 ticks.
		this.getServer().getScheduler().runTaskTimer(this, new BukkitRunnable() {
			
			public void run() {
				
				for (Player p: Bukkit.getOnlinePlayers()) {
					Location l = p.getLocation();
					for (int i = 0; i < QuestManager.quests().size(); i++) {
						String quest = QuestManager.quests().get(i);
						// Already completed quests are skipped, so each arrival completes at most
						// once per player unless completion is reset.
						if (!QuestManager.hasCompletedQuest(p, QuestManager.getCategory(quest), QuestManager.getId(quest))) {
							// Arrive missions have the form arrive.x.z.r, e.g. "arrive.100.-200.5"
							// gives x=100, z=-200, r=5; any other first part is ignored here.
							String[] param = quest.split("\\.");
							
							 if (param[0].equalsIgnoreCase("arrive")) {
								int x = Integer.parseInt(param[1]);
								int z = Integer.parseInt(param[2]);
								int r = Integer.parseInt(param[3]);
								// The target takes the player's own world and Y, so only
								// horizontal distance counts: a player at X 103, Z -196 is
								// sqrt(9+16)=5 blocks away and completes a radius-5 quest.
								Location target = new Location(l.getWorld(), x, l.getY(), z);
								
								if (l.distance(target) <= r) {
									String name = ChatColor.translateAlternateColorCodes('&', getConfig().getString("quests." + QuestManager.getCategory(quest) + "-" + QuestManager.getId(quest) + ".name"));
									// The gold magic-formatted line is shown as an animated border
									// around the message.
									if (getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
									p.sendMessage(name + ChatColor.GREEN + ": You arrived at X:" + x + " Z:" + z);
									if (getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
									if (getConfig().getBoolean("options.play-effect-on-partial-completion")) {
										p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1, 1);
										p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
									}
									p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
									p.sendMessage(name + ChatColor.YELLOW + ChatColor.BOLD + ": COMPLETED");
									p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
									QuestManager.completeQuest(p, QuestManager.getCategory(quest), QuestManager.getId(quest));
								}
							}
						}
					}
				}
				
			}
		}, 0L, 20L*this.getConfig().getInt("options.quest-check-delay-in-seconds"));
	}
	
	public void onDisable() {
		// Saves each player's progress before the plugin unloads.
		for (me.mrCookieSlime.QuestWorld.quests.QuestManager manager : managers.values()) manager.save();

		System.out.println("Quest World v" + this.getDescription().getVersion() + " disabled!");
		
	}

	public static QuestWorld getInstance() {
		return instance;
	}

	public Collection<Category> getCategories() {
		return categories.values();
	}

	public me.mrCookieSlime.QuestWorld.quests.QuestManager getManager(Player p) {
		// Returns the same manager for a UUID on every call, creating it from this Player only the
		// first time.
		return managers.computeIfAbsent(p.getUniqueId(), uuid -> new me.mrCookieSlime.QuestWorld.quests.QuestManager(p));
	}

	// The categories and the quests of the MySQL tables; checkTable reads the mysql settings of
	// Items.yml, so it runs after setupItems and before any other SQLQuery call.
	public void loadQuests() {
		SQLQuery.checkTable();
		// Categories are loaded first so each quest row can be attached to its category below.
		for (Map.Entry<Integer, Config> row : SQLQuery.getCategoryData().entrySet()) categories.put(row.getKey(), new Category(row.getValue()));
		List<SQLData> rows = SQLQuery.getQuestData();
		// Sorting by id makes each category's quest list follow id order; rows whose category was
		// not loaded are dropped.
		rows.sort(Comparator.comparingInt(row -> row.id));
		for (SQLData row : rows) {
			Category category = categories.get(row.category);
			if (category != null) category.getQuests().add(new Quest(category, row));
		}
	}

	public void loadConfig() {
		
		FileConfiguration cfg = this.getConfig();
		// copyDefaults merges the bundled config.yml defaults into the live config, and saveConfig
		// writes any added keys to disk.
		cfg.options().copyDefaults(true);
		this.saveConfig();
		
	}
	
	private boolean setupEconomy() {
        RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
        if (economyProvider != null) economy = economyProvider.getProvider();
        return (economy != null);
    }
	
	@SuppressWarnings("deprecation")
	public void setupItems() {
		
		// Defaults are written only when the file is absent; an existing file is left as is even
		// if keys are missing.
		if (!items.exists()) {
			
			ItemStack questbook = new ItemStack(Material.ENCHANTED_BOOK);
			questbook.setDurability((short) 2);
			ItemMeta im = questbook.getItemMeta();
			im.setDisplayName(ChatColor.AQUA + "Quest Book " + ChatColor.GRAY + "(Right-Click)");
			List<String> lore = new ArrayList<String>();
			lore.add("");
			lore.add(ChatColor.GREEN + "This is your basic Guide for Quests");
			lore.add(ChatColor.GREEN + "Whenever you wanna get your Reward");
			lore.add(ChatColor.GREEN + "or see what Quests you can do as well");
			lore.add(ChatColor.GREEN + "I'm here to help you!");
			lore.add("");
			lore.add(ChatColor.RED + "You also better don't lose this!");
			im.setLore(lore);
			questbook.setItemMeta(im);
			cfg.set("quest-book", questbook);
			cfg.set("mysql.MySQL_IP", "127.0.0.1");
			cfg.set("mysql.MySQL_port", "3306");
			cfg.set("mysql.MySQL_database", "questworld");
			cfg.set("mysql.MySQL_user", "questworld");
			cfg.set("mysql.MySQL_password", "questworld");
			cfg.set("mysql.Player_Table", "qw_players");
			cfg.set("mysql.Category_Table", "qw_categories");
			cfg.set("mysql.Quest_Table", "qw_quests");
			
			
			// A failed save is ignored; cfg still holds the defaults in memory for this run.
			try { cfg.save(items); } catch (IOException e) { }
		}
		
		
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if (cmd.getName().equalsIgnoreCase("quests")) {
			if (sender instanceof Player) QuestManager.openQuestLog((Player) sender);
			else sender.sendMessage(ChatColor.RED + "This Command is only for Players!");
		}
		
		// Always returns true, so Bukkit never prints the command's usage message.
		return true;
	}
	
	public void setupQuestInfo() {

		// Scans every category and id pair from 0 to 53; each pair appends one entry, the mission
		// or "" when unset, so on an empty list the mission of quests.2-3 lands at index 2*54+3 =
		// 111.
		for (int i = 0; i < 54; i++) {
			for (int j = 0; j < 54; j++) {
				if (this.getConfig().contains("quests." + i + "-" + j + ".mission")) {
					String mission = this.getConfig().getString("quests." + i + "-" + j + ".mission");
					Maps.categories.put(mission, i);
					Maps.ids.put(mission, j);
					Maps.quests.add(mission);
					System.out.println("[Quest World] Loaded Quest " + i + "-" + j + " \""+ ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("quests." + i + "-" + j + ".name")) + "\" (" + ChatColor.translateAlternateColorCodes('&', mission) + ")" );
				} else Maps.quests.add("");
			}
		}
		
	}
	
}
