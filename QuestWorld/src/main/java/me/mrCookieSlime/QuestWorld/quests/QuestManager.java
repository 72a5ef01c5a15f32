package me.mrCookieSlime.QuestWorld.quests;

import java.util.UUID;

import me.mrCookieSlime.QuestWorld.SQL.SQLQuery;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * One player's progress: the YAML text of the player's row, each mission's ID mapped to its
 * progress. A mission is complete when its progress reaches its amount.
 */
public class QuestManager {

	private final UUID uuid;
	private final YamlConfiguration data = new YamlConfiguration();

	public QuestManager(Player p) {
		uuid = p.getUniqueId();
		data.loadFromString(SQLQuery.getPlayerData(uuid));
	}

	public int getProgress(QuestMission mission) {
		return data.getInt(mission.getID());
	}

	public boolean hasCompletedTask(QuestMission mission) {
		return getProgress(mission) >= mission.getAmount();
	}

	/** In an ordered quest, a mission unlocks once all missions before it are complete. */
	public boolean hasUnlockedTask(QuestMission mission) {
		if (!mission.getQuest().isOrdered()) return true;
		for (QuestMission before : mission.getQuest().getMissions()) {
			if (before == mission) return true;
			if (!hasCompletedTask(before)) return false;
		}
		return true;
	}

	public QuestStatus getStatus(Quest quest) {
		for (QuestMission mission : quest.getMissions()) {
			if (!hasCompletedTask(mission)) return QuestStatus.AVAILABLE;
		}
		return QuestStatus.FINISHED;
	}

	public void save() {
		SQLQuery.savePlayerData(uuid, data.saveToString());
	}
}
