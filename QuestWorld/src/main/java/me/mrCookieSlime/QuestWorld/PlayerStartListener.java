/*
 * Handles player joins and quits and drives the quest book menus. On join it sends quest data, and
 * on a first join it creates the player's data file and may give the quest book. On quit it saves
 * the player's manager. A right-click with the quest book opens the quest log. Clicks are
 * intercepted only while Maps.inv holds a mode for the player. A click in "quests" mode stores the
 * chosen category in Maps.category, and a later click in "category" mode reads that value back, so
 * the category menu must be reached through the quest log. Closing a tracked menu clears the mode.
 */
package me.mrCookieSlime.QuestWorld;

import java.io.File;
import java.io.IOException;

import me.mrCookieSlime.QuestWorld.ClientHub.PlayerHandler;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerStartListener implements Listener {

	public QuestWorld plugin;

	/**
	 * Registering itself here means building an instance is enough to start receiving events.
	 */
	public PlayerStartListener(QuestWorld instance) {
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		new PlayerHandler(p).sendQuestData();

		// The data file acts as the first-join marker, so the book is given only when the file is
		// missing. If createNewFile throws, the error is ignored and the next join counts as a
		// first join again.
		File playerdata = new File("data-storage/Quest World/Players", p.getUniqueId() + ".yml");
		if (!playerdata.exists()) {
			new File("data-storage/Quest World/Players").mkdir();
			if (plugin.getConfig().getBoolean("options.give-questbook-on-join")) p.getInventory().addItem(plugin.cfg.getItemStack("quest-book"));
			try {
				playerdata.createNewFile();
			} catch (IOException e1) {
			}
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		plugin.getManager(e.getPlayer()).save();
	}

	@EventHandler
	public void onQuestOpen(PlayerInteractEvent e) {
		if ((e.getAction() == Action.RIGHT_CLICK_AIR) || (e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			// isSimilar compares type and meta but not stack size, so a stack of books of any size
			// opens the log. Cancelling stops the item's normal right-click use.
			if ((e.getItem() != null) && (e.getItem().isSimilar(plugin.cfg.getItemStack("quest-book")))) {
				e.setCancelled(true);
				QuestManager.openQuestLog(e.getPlayer());
			}
		}
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		if ((Maps.inv.containsKey(p.getUniqueId())) && (Maps.inv.get(p.getUniqueId()).equalsIgnoreCase("quests"))) {
			e.setCancelled(true);
			// For the top menu the slot equals the raw slot, so clicks in the player's own
			// inventory are ignored. The 0–53 check keeps only slots of a six-row chest, and a
			// click outside the window reports a negative slot, which is rejected.
			if ((e.getSlot() != e.getRawSlot()) || (e.getCurrentItem() == null)) return;
			int id = e.getSlot();
			if ((id < 0) || (id > 53)) return;
			ItemStack item = e.getCurrentItem();
			if ((item == null) || (!item.hasItemMeta())) return;
			// The slot number itself is the category id: clicking slot 3 stores 3 and opens
			// category 3.
			Maps.category.put(p.getUniqueId(), id);
			p.closeInventory();
			QuestManager.openCategory(p, id);
		} else if ((Maps.inv.containsKey(p.getUniqueId())) && (Maps.inv.get(p.getUniqueId()).equalsIgnoreCase("category"))) {
			// Unboxing fails with a NullPointerException if no category was stored for this
			// player.
			int category = Maps.category.get(p.getUniqueId());
			e.setCancelled(true);
			if ((e.getSlot() != e.getRawSlot()) || (e.getCurrentItem() == null)) return;
			int id = e.getSlot();
			if ((id < 0) || (id > 53)) return;
			ItemStack item = e.getCurrentItem();
			if ((!item.hasItemMeta()) || (!item.getItemMeta().hasDisplayName()) || (!item.getItemMeta().hasLore())) return;
			// An enchanted item marks a claimable quest. Its lore must have exactly five lines,
			// and the third line carries the reward: "Reward: 250 $" with currency symbol "$"
			// becomes "250", and 250 is deposited.
			if (item.containsEnchantment(Enchantment.DURABILITY)) {
				if (item.getItemMeta().getLore().size() != 5) return;
				String reward = ChatColor.stripColor(item.getItemMeta().getLore().get(2)).replace("Reward: ", "").replace(" " + plugin.getConfig().getString("options.currency-symbol"), "");
				boolean number = true;
				try {
					Integer.parseInt(reward);
				} catch (NumberFormatException x) {
					number = false;
				}
				// A non-numeric reward is only logged to the console, nothing is paid, and the
				// menu stays open.
				if (number) {
					QuestWorld.economy.depositPlayer(p.getName(), Integer.parseInt(reward));
					p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
					p.sendMessage(ChatColor.GREEN + "+ " + Integer.parseInt(reward) + " " + plugin.getConfig().getString("options.currency-symbol"));
					p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
					p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1.0F, 1.0F);
					p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
					QuestManager.reward(p, category, id);
					p.closeInventory();
				} else System.out.println("[Quest World] Reward " + " \"" + reward + "\" is invalid! It is not a Number!");
			} else {
				int amount = 0;
				int needed = 1;
				// The mission has the form task.target.count, split on dots. For example,
				// "kill.ZOMBIE.10" gives needed 10 and reads the ZOMBIE kill count. For levelup
				// the second part is the level: "levelup.30" compares the player's level against
				// 30. Index 1 is read for every task, so a mission needs at least two parts.
				String[] mission = plugin.getConfig().getString("quests." + category + "-" + id + ".mission")
					.split("\\.");
				String task = mission[0];
				String type = mission[1];
				if (task.equalsIgnoreCase("kill")) {
					needed = Integer.parseInt(mission[2]);
					amount = QuestManager.getKilled(p, type);
				} else if (task.equalsIgnoreCase("craft")) {
					needed = Integer.parseInt(mission[2]);
					amount = QuestManager.getCrafted(p, type);
				} else if (task.equalsIgnoreCase("mine")) {
					needed = Integer.parseInt(mission[2]);
					amount = QuestManager.getMined(p, type);
				} else if (task.equalsIgnoreCase("killstreak")) {
					needed = Integer.parseInt(mission[2]);
					amount = QuestManager.getKillStreak(p, type);
				} else if (task.equalsIgnoreCase("killPlayer")) {
					needed = Integer.parseInt(mission[2]);
					amount = QuestManager.getKilledPlayer(p, type);
				} else if (task.equalsIgnoreCase("levelup")) {
					needed = Integer.parseInt(mission[1]);
					amount = p.getLevel();
				}
				// An unknown task keeps 0 of 1, so it shows 0.0 %. Four of ten gives 40.0 %.
				float percent = amount * 100.0F / needed;
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("quests." + category + "-" + id + ".message")));
				p.sendMessage("");
				p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
				p.sendMessage(ChatColor.GREEN + "Progress: " + percent + " % " + ChatColor.DARK_GREEN + "( " + amount + " / " + needed + " )");
				p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			}
		}
	}

	@EventHandler
	public void onClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		// Removing the mode stops later clicks in unrelated inventories from being intercepted,
		// and the sound plays only for tracked menus.
		if (Maps.inv.containsKey(p.getUniqueId())) {
			Maps.inv.remove(p.getUniqueId());
			p.playSound(p.getLocation(), Sound.BAT_TAKEOFF, 0.7F, 1.0F);
		}
	}
}
