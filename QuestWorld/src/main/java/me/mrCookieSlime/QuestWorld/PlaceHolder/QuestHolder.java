/*
 * Resolves PlaceholderAPI placeholders for a player. Each request rebuilds a list of
 * "name=>progress" entries for AVAILABLE quests, in enabled categories and worlds, that have
 * progress on some mission. It then picks a 1-based entry by the number after "get_quest" or
 * "get_progress" in the parameters.
 */
package me.mrCookieSlime.QuestWorld.PlaceHolder;

import java.util.ArrayList;
import java.util.List;

import me.clip.placeholderapi.external.EZPlaceholderHook;
import me.mrCookieSlime.QuestWorld.QuestWorld;
import me.mrCookieSlime.QuestWorld.quests.Category;
import me.mrCookieSlime.QuestWorld.quests.Quest;
import me.mrCookieSlime.QuestWorld.quests.QuestManager;
import me.mrCookieSlime.QuestWorld.quests.QuestMission;
import me.mrCookieSlime.QuestWorld.quests.QuestStatus;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class QuestHolder extends EZPlaceholderHook{

	public QuestHolder(Plugin plugin, String identifier) {
		super(plugin, identifier);
	}

	@Override
	public String onPlaceholderRequest(Player p, String params) {
		List<String> questMsg = new ArrayList<>();
		QuestManager manager = QuestWorld.getInstance().getManager(p);

		for (Category category : QuestWorld.getInstance().getCategories())
			for (Quest quest : category.getQuests()) {
				if (!category.isWorldEnabled(p.getWorld().getName()))
					continue;
				if (!manager.getStatus(quest).equals(QuestStatus.AVAILABLE))
					continue;
				if (!quest.isWorldEnabled(p.getWorld().getName()))
					continue;
				for (QuestMission task : quest.getMissions()) {
					if (manager.getProgress(task) > 0) {
						// Removes colons, hyphens and spaces, so "Done: 1 - 3" becomes "Done13".
						String text = quest.getProgress(p).replaceAll(":","").replaceAll("-", "").replaceAll(" ", "");
						questMsg.add(quest.getName() + "=>" + text);
						break;
					}
				}
			
				
			}
		if(params.contains("get_quest")) {
			// "get_quest2" splits to "" and "2", which gives slot 2 and list index 1.
			int slot = Integer.parseInt(params.split("get_quest")[1]);
			// Slots past the end of the list fall through to the fallback string.
			if(slot <= questMsg.size()) {
				return questMsg.get(slot-1).split("=>")[0];
			}
			
		}
		if(params.contains("get_progress")) {
			int slot = Integer.parseInt(params.split("get_progress")[1]);
			if(slot <= questMsg.size()) {
				return questMsg.get(slot-1).split("=>")[1];
			}			
		}
		
		// Returned when neither key matches or the slot is beyond the list.
		return "无";
	}
}
