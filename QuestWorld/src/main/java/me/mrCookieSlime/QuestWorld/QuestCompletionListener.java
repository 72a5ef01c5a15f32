/*
 * Turns game events into quest progress. Each handler walks QuestManager.quests() and skips quests
 * the player has already completed, using the category and id that QuestManager derives from the
 * quest string. It splits the string on dots into kind, target and an optional value, and calls
 * the matching QuestTrigger method. Craft, mine and find count toward only the first matching open
 * quest. A player's death resets kill streaks for every entity type. Experience gains are applied
 * directly so the new level can be checked at once.
 */
package me.mrCookieSlime.QuestWorld;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;

public class QuestCompletionListener implements Listener {

	public QuestWorld plugin;

	public QuestCompletionListener(QuestWorld instance) {
		plugin = instance;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler
	public void onKill(EntityDeathEvent e) {
		// getKiller is null for deaths not caused by a player, which fails the instanceof test, so
		// those deaths are skipped.
		if ((e.getEntity().getKiller() instanceof Player)) {
			Player p = e.getEntity().getKiller();
			// Holds the kinds already credited for this one death. For example, a zombie kill with
			// kill.ZOMBIE open in two categories advances only the first one listed, while a
			// killstreak.ZOMBIE quest still advances as well.
			List<String> types = new ArrayList<String>();
			for (int i = 0; i < QuestManager.quests().size(); i++) {
				String quest = QuestManager.quests().get(i);
				if (!QuestManager.hasCompletedQuest(p, QuestManager.getCategory(quest), QuestManager.getId(quest))) {
					String[] param = quest.split("\\.");
					String type;
					// Each kind counts this kill once, for its first open quest whose target matches.
					if (param[0].equalsIgnoreCase("kill")) {
						type = e.getEntity().getType().toString();
						if (!types.contains(param[0]) && param[1].equalsIgnoreCase(type)) {
							types.add(param[0]);
							QuestTrigger.triggerKill(p, quest);
						}
					} else if (param[0].equalsIgnoreCase("killPlayer")) {
						if ((e.getEntity() instanceof Player) && (!types.contains(param[0]))) {
							// For killPlayer the target is the victim's name, compared ignoring
							// case.
							type = ((Player) e.getEntity()).getName();
							if (param[1].equalsIgnoreCase(type)) {
								types.add(param[0]);
								QuestTrigger.triggerKillPlayer(p, quest);
							}
						}
					} else if (param[0].equalsIgnoreCase("killstreak") && !types.contains(param[0])) {
						type = e.getEntity().getType().toString();
						if (param[1].equalsIgnoreCase(type)) {
							types.add(param[0]);
							QuestTrigger.triggerKillStreak(p, quest);
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onDie(PlayerDeathEvent e) {
		if ((e.getEntity() instanceof Player)) {
			Player p = e.getEntity();
			// Streaks are keyed by the entity type name, as onKill matches them, so every type is
			// reset.
			for (EntityType type : EntityType.values()) {
				QuestManager.resetKillStreak(p, type.toString());
			}
		}
	}

	@EventHandler
	public void onCraft(CraftItemEvent e) {
		Player p = (Player) e.getWhoClicked();
		for (int i = 0; i < QuestManager.quests().size(); i++) {
			String quest = QuestManager.quests().get(i);
			if (!QuestManager.hasCompletedQuest(p, QuestManager.getCategory(quest), QuestManager.getId(quest))) {
				String[] param = quest.split("\\.");
				if (param[0].equalsIgnoreCase("craft")) {
					String type = e.getCurrentItem().getType().toString();
					if (param[1].equalsIgnoreCase(type)) {
						// The credited amount is the stack size of the crafted result item, and
						// the break limits it to the first matching open quest.
						QuestTrigger.triggerCraft(p, quest, e.getCurrentItem().getAmount());
						break;
					}
				}
			}
		}
	}

	@EventHandler
	public void onMine(BlockBreakEvent e) {
		Player p = e.getPlayer();
		Block b = e.getBlock();
		// A break already cancelled when this handler runs is not counted.
		if (!e.isCancelled()) {
			for (int i = 0; i < QuestManager.quests().size(); i++) {
				String quest = QuestManager.quests().get(i);
				if (!QuestManager.hasCompletedQuest(p, QuestManager.getCategory(quest), QuestManager.getId(quest))) {
					String[] param = quest.split("\\.");
					if (param[0].equalsIgnoreCase("mine")) {
						String type = b.getType().toString();
						if (param[1].equalsIgnoreCase(type)) {
							QuestTrigger.triggerMine(p, quest);
							break;
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onFind(PlayerInteractEntityEvent e) {
		Player p = e.getPlayer();
		Entity n = e.getRightClicked();
		if ((n instanceof LivingEntity) && (((LivingEntity) n).getCustomName() != null)) for (int i = 0; i < QuestManager.quests().size(); i++) {
			String quest = QuestManager.quests().get(i);
			if (!QuestManager.hasCompletedQuest(p, QuestManager.getCategory(quest), QuestManager.getId(quest))) {
				String[] param = quest.split("\\.");
				if (param[0].equalsIgnoreCase("find")) {
					String type = n.getType().toString();
					if (param[1].equalsIgnoreCase(type)) {
						// Section-sign colour codes are turned into '&' so they match the config
						// form: a name "§aBob" becomes "&aBob" and matches find.VILLAGER.&aBob.
						// Cancelling suppresses the entity's normal interaction.
						String tag = ((LivingEntity) n).getCustomName().replace('§', '&');
						if (param[2].equalsIgnoreCase(tag)) {
							e.setCancelled(true);
							QuestTrigger.triggerFind(p, quest);
							break;
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void onLevel(PlayerExpChangeEvent e) {
		Player p = e.getPlayer();
		// The experience is granted here and the event amount is zeroed so it is not applied
		// twice, which makes getLevel already show the new level. With no break, every open
		// levelup quest at or below that level triggers: at level 31 both levelup.20 and
		// levelup.30 fire.
		p.giveExp(e.getAmount());
		int level = p.getLevel();
		e.setAmount(0);
		for (int i = 0; i < QuestManager.quests().size(); i++) {
			String quest = QuestManager.quests().get(i);
			if (!QuestManager.hasCompletedQuest(p, QuestManager.getCategory(quest), QuestManager.getId(quest))) {
				String[] param = quest.split("\\.");
				if ((param[0].equalsIgnoreCase("levelup")) && (level >= Integer.parseInt(param[1]))) QuestTrigger.triggerLevelup(p, quest);
			}
		}
	}
}
