/*
 * Builds a 27-slot inventory for one quest and opens it for the player, taking each mission's
 * progress from that player's QuestManager.
 */
package me.mrCookieSlime.QuestWorld.quests;

import java.util.Arrays;
import java.util.List;

import me.mrCookieSlime.QuestWorld.QuestWorld;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class QuestBook {

	/** The quest's view: its missions with text and progress in the top row, its rewards in the bottom row. */
	public static void openQuest(Player p, Quest quest, boolean categoryBack, boolean back) {
		Inventory inv = Bukkit.createInventory(p, 27, ChatColor.translateAlternateColorCodes('&', quest.getName()));
		QuestManager manager = QuestWorld.getInstance().getManager(p);
		List<QuestMission> missions = quest.getMissions();
		// Only the first nine missions fit in slots 0 to 8 of the top row. Any after them are not
		// shown.
		for (int i = 0; i < missions.size() && i < 9; i++) {
			QuestMission mission = missions.get(i);
			// A mission with no item is shown as paper.
			Material type = mission.getItem() == null ? Material.PAPER : mission.getItem().getType();
			inv.setItem(i, me.mrCookieSlime.QuestWorld.QuestManager.item(type, mission.getText(p), Arrays.asList(ChatColor.GRAY + "Progress: " + manager.getProgress(mission) + "/" + mission.getAmount())));
		}
		List<ItemStack> rewards = quest.getRewards();
		// At most eight rewards go in slots 18 to 25, so slot 26 stays free for the money and XP
		// summary.
		for (int i = 0; i < rewards.size() && i < 8; i++) inv.setItem(18 + i, rewards.get(i));
		inv.setItem(26, me.mrCookieSlime.QuestWorld.QuestManager.item(Material.GOLD_INGOT, ChatColor.GOLD + "Reward", Arrays.asList(ChatColor.GRAY + "Money: " + quest.getMoney(), ChatColor.GRAY + "XP: " + quest.getXP())));
		p.openInventory(inv);
	}
}
