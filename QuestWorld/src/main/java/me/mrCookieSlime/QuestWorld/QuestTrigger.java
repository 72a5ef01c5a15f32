/*
 * Reports quest progress to a player and completes quests. Each static trigger splits the quest
 * string on dots, reading the second part as the target type or level and the third as the goal
 * count (or, for find, display text). The kill, player-kill, streak, craft and mine triggers
 * follow one path: bump a per-player counter in QuestManager, read it back, send a progress line,
 * then mark the quest completed once the count reaches the goal. Find and level-up skip the
 * counter and complete on every call. Every trigger reads config through the static plugin field,
 * so a QuestTrigger must be constructed first.
 */
package me.mrCookieSlime.QuestWorld;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class QuestTrigger {

	/**
	 * Set by the constructor and shared by all static triggers; constructing a second QuestTrigger
	 * replaces the stored instance for every later call.
	 */
	public static QuestWorld plugin;
	
	public QuestTrigger(QuestWorld instance) {
		plugin = instance;
	}

	/**
	 * Handles one mob kill, e.g. for a quest whose parts are [_, "PIG_ZOMBIE", "5"], the counter
	 * for PIG_ZOMBIE rises by one and the goal is 5.
	 */
	public static void triggerKill(Player p, String quest) {
		int id = QuestManager.getId(quest);
		String[] param = quest.split("\\.");
		String type = param[1];
		// Adds before reading, so the number shown and the >= test below include this kill.
		QuestManager.addKill(p, type);
		int killed = QuestManager.getKilled(p, type);
		// The quest string needs at least three dot-separated parts, and the third must parse as
		// an int or parseInt throws NumberFormatException.
		int max = Integer.parseInt(param[2]);
		// The display name comes from the key "quests.<category>-<id>.name", with & color codes
		// turned into chat colors; the same category and id are later passed to completeQuest.
		String name = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("quests." + QuestManager.getCategory(quest) + "-" + id + ".name"));
		// Rewritten only after the counter calls, which key on the raw type; "PIG_ZOMBIE" becomes
		// "pig zombie" and is shown as "Pig zombie/s". The type must be non-empty, since charAt(0)
		// reads its first letter.
		type = type.toLowerCase().replace("_", " ");
		// The border option is checked on both sides of the progress line, so the frame appears
		// only when enabled, while the borders around COMPLETED are always sent.
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.GREEN + ": Kill " + max + " " + Character.toUpperCase(type.charAt(0)) + type.substring(1) + "/s" + ChatColor.GOLD + " ( " + killed + " / " + max + " )");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		// Sound and flame effect are played in the world at the player's location, so nearby
		// players can notice them too.
		if(plugin.getConfig().getBoolean("options.play-effect-on-partial-completion")) {
			p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1F, 1F);
			p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		}
		// With max 5, the fifth kill first shows "( 5 / 5 )" and then COMPLETED in the same call.
		if(killed >= max) {
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			p.sendMessage(name + ChatColor.YELLOW + "" + ChatColor.BOLD + ": COMPLETED");
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			QuestManager.completeQuest(p, QuestManager.getCategory(quest), id);
		}
	}

	/**
	 * Same flow as a mob kill, but the message keeps the lowercased type uncapitalized and reads
	 * "Kill <type> <max> time/s".
	 */
	public static void triggerKillPlayer(Player p, String quest) {
		int id = QuestManager.getId(quest);
		String[] param = quest.split("\\.");
		String type = param[1];
		QuestManager.addKillPlayer(p, type);
		int killed = QuestManager.getKilledPlayer(p, type);
		int max = Integer.parseInt(param[2]);
		String name = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("quests." + QuestManager.getCategory(quest) + "-" + id + ".name"));
		type = type.toLowerCase().replace("_", " ");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.GREEN + ": Kill " + type + " " + max + " time/s" + ChatColor.GOLD + " ( " + killed + " / " + max + " )");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		if(plugin.getConfig().getBoolean("options.play-effect-on-partial-completion")) {
			p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1F, 1F);
			p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		}
		// The counter is shared by the quests of one type, so a later quest may find it past max.
		if(killed >= max) {
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			p.sendMessage(name + ChatColor.YELLOW + "" + ChatColor.BOLD + ": COMPLETED");
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			QuestManager.completeQuest(p, QuestManager.getCategory(quest), id);
		}
	}
	
	/**
	 * Adds to the streak counter for the type and reads it back; the message appends a "without
	 * DYING" note to the usual progress text.
	 */
	public static void triggerKillStreak(Player p, String quest) {
		int id = QuestManager.getId(quest);
		String[] param = quest.split("\\.");
		String type = param[1];
		QuestManager.addKillstreak(p, type);
		int killed = QuestManager.getKillStreak(p, type);
		int max = Integer.parseInt(param[2]);
		String name = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("quests." + QuestManager.getCategory(quest) + "-" + id + ".name"));
		type = type.toLowerCase().replace("_", " ");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.GREEN + ": Kill " + max + " " + Character.toUpperCase(type.charAt(0)) + type.substring(1) + "/s" + ChatColor.GOLD + " ( " + killed + " / " + max + " )" + ChatColor.DARK_RED + "without DYING");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		if(plugin.getConfig().getBoolean("options.play-effect-on-partial-completion")) {
			p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1F, 1F);
			p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		}
		if(killed >= max) {
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			p.sendMessage(name + ChatColor.YELLOW + "" + ChatColor.BOLD + ": COMPLETED");
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			QuestManager.completeQuest(p, QuestManager.getCategory(quest), id);
		}
	}

	/**
	 * Takes the number of items from one craft. The goal is parsed before the loop, so a
	 * non-numeric third part throws before the counter changes.
	 */
	public static void triggerCraft(Player p, String quest, int amount) {
		int id = QuestManager.getId(quest);
		String[] param = quest.split("\\.");
		String type = param[1];
		int max = Integer.parseInt(param[2]);
		// Adds one per crafted item, so a batch of 10 adds 10. With amount 0 it adds nothing.
		for(int amounts = 0; amounts < amount; amounts++) {
			QuestManager.addCrafted(p, type);
		}
		// Example: counter at 3, amount 4, max 5 gives crafted 7, shows "( 7 / 5 )" and completes.
		int crafted = QuestManager.getCrafted(p, type);
		String name = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("quests." + QuestManager.getCategory(quest) + "-" + id + ".name"));
		type = type.toLowerCase().replace("_", " ");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.GREEN + ": Craft " + max + " " + Character.toUpperCase(type.charAt(0)) + type.substring(1) + "/s" + ChatColor.GOLD + " ( " + crafted + " / " + max + " )");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		if(plugin.getConfig().getBoolean("options.play-effect-on-partial-completion")) {
			p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1F, 1F);
			p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		}
		// A batch that carries the count past max completes the quest too.
		if(crafted >= max) {
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			p.sendMessage(name + ChatColor.YELLOW + "" + ChatColor.BOLD + ": COMPLETED");
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			QuestManager.completeQuest(p, QuestManager.getCategory(quest), id);
		}
	}

	/**
	 * One mined block per call, with the same counter, message and completion steps as the kill
	 * trigger.
	 */
	public static void triggerMine(Player p, String quest) {
		int id = QuestManager.getId(quest);
		String[] param = quest.split("\\.");
		String type = param[1];
		QuestManager.addMined(p, type);
		int mined = QuestManager.getMined(p, type);
		int max = Integer.parseInt(param[2]);
		String name = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("quests." + QuestManager.getCategory(quest) + "-" + id + ".name"));
		type = type.toLowerCase().replace("_", " ");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.GREEN + ": Mine " + max + " " + Character.toUpperCase(type.charAt(0)) + type.substring(1) + "/s" + ChatColor.GOLD + " ( " + mined + " / " + max + " )");
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		if(plugin.getConfig().getBoolean("options.play-effect-on-partial-completion")) {
			p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1F, 1F);
			p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		}
		if(mined >= max) {
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			p.sendMessage(name + ChatColor.YELLOW + "" + ChatColor.BOLD + ": COMPLETED");
			p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
			QuestManager.completeQuest(p, QuestManager.getCategory(quest), id);
		}
	}

	/**
	 * Completes on every call with no counter. The third part is text shown after "You talked to",
	 * with & codes translated, rather than a number.
	 */
	public static void triggerFind(Player p, String quest) {
		int id = QuestManager.getId(quest);
		String[] param = quest.split("\\.");
		String name = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("quests." + QuestManager.getCategory(quest) + "-" + id + ".name"));
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.GREEN + ": You talked to " + ChatColor.translateAlternateColorCodes('&', param[2]));
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		if(plugin.getConfig().getBoolean("options.play-effect-on-partial-completion")) {
			p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1F, 1F);
			p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		}
		// These completion lines are sent whatever the border option says.
		p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.YELLOW + "" + ChatColor.BOLD + ": COMPLETED");
		p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		QuestManager.completeQuest(p, QuestManager.getCategory(quest), id);
	}

	/**
	 * The second part is only displayed; no level is compared here, so the quest completes on
	 * every call.
	 */
	public static void triggerLevelup(Player p, String quest) {
		int id = QuestManager.getId(quest);
		String[] param = quest.split("\\.");
		String level = param[1];
		String name = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("quests." + QuestManager.getCategory(quest) + "-" + id + ".name"));
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.GREEN + ": You reached Level " + level);
		if(plugin.getConfig().getBoolean("options.show-border-on-partial-completion")) p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		if(plugin.getConfig().getBoolean("options.play-effect-on-partial-completion")) {
			p.getWorld().playSound(p.getLocation(), Sound.NOTE_PLING, 1F, 1F);
			p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 1);
		}
		p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		p.sendMessage(name + ChatColor.YELLOW + "" + ChatColor.BOLD + ": COMPLETED");
		p.sendMessage(ChatColor.GOLD + "" + ChatColor.MAGIC + "ThisIsJustAPlaceHolderForWeirdThingsYEAHDude");
		// Category and id come from the quest string, matching the key used for the display name.
		QuestManager.completeQuest(p, QuestManager.getCategory(quest), id);
	}
}
