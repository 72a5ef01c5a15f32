package me.mrCookieSlime.QuestWorld.quests;

import java.util.List;
import java.util.Map;

import me.mrCookieSlime.QuestWorld.QuestWorld;
import me.mrCookieSlime.QuestWorld.quests.MissionType.SubmissionType;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * One map of a quest's "missions": type (a SubmissionType), item, amount (1 if left out), world,
 * location ([x, y, z] in that world), npc (an NPC id) and text.
 */
public class QuestMission {

	private final Quest quest;
	private final String id;
	private final Map<?, ?> data;

	public QuestMission(Quest quest, String id, Map<?, ?> data) {
		this.quest = quest;
		this.id = id;
		this.data = data;
	}

	public Quest getQuest() {
		return quest;
	}

	/** "<quest id>-<category>-<index>", the key of its progress in a player's data. */
	public String getID() {
		return id;
	}

	public MissionType getType() {
		return new MissionType(SubmissionType.valueOf((String) data.get("type")));
	}

	public String getText(Player p) {
		return ChatColor.translateAlternateColorCodes('&', (String) data.get("text"));
	}

	public float getProgressFloat(Player p) {
		return Math.min(1F, (float) QuestWorld.getInstance().getManager(p).getProgress(this) / getAmount());
	}

	public ItemStack getItem() {
		return (ItemStack) data.get("item");
	}

	public int getAmount() {
		return data.containsKey("amount") ? ((Number) data.get("amount")).intValue() : 1;
	}

	public String getWorld() {
		return (String) data.get("world");
	}

	public Location getLocation() {
		List<?> xyz = (List<?>) data.get("location");
		return new Location(Bukkit.getWorld(getWorld()), ((Number) xyz.get(0)).doubleValue(), ((Number) xyz.get(1)).doubleValue(), ((Number) xyz.get(2)).doubleValue());
	}

	public NPC getCitizen() {
		return data.containsKey("npc") ? CitizensAPI.getNPCRegistry().getById(((Number) data.get("npc")).intValue()) : null;
	}
}
