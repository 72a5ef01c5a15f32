/*
 * Wraps one quest row's config and builds its mission objects once, at construction; names,
 * worlds, rewards, money and XP are read from the config on each call. Per-player progress is the
 * mean of what each mission reports.
 */
package me.mrCookieSlime.QuestWorld.quests;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;
import me.mrCookieSlime.QuestWorld.SQL.SQLQuery.SQLData;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A quest row, keyed "<id>-<category>" like its row; its missions are the maps under "missions". */
public class Quest {

	private final Category category;
	private final String key;
	private final Config cfg;
	private final List<QuestMission> missions = new ArrayList<QuestMission>();

	public Quest(Category category, SQLData data) {
		this.category = category;
		this.key = data.id + "-" + data.category;
		this.cfg = data.cfg;
		// missions.size() is read before each add, so it is the new mission's index. For id 3 in
		// category 1 the key is "3-1", and the second mission gets "3-1-1". Each list element must
		// be a map for the cast to succeed.
		for (Object mission : cfg.getList("missions")) missions.add(new QuestMission(this, key + "-" + missions.size(), (Map<?, ?>) mission));
	}

	public Category getCategory() {
		return category;
	}

	public String getName() {
		return cfg.getString("name");
	}

	public List<QuestMission> getMissions() {
		return missions;
	}

	public QuestMission getMission(int i) {
		return missions.get(i);
	}

	/** Whether each mission unlocks only once those before it are complete. */
	public boolean isOrdered() {
		return cfg.getBoolean("ordered");
	}

	public boolean isWorldEnabled(String world) {
		return !cfg.getStringList("disabled-worlds").contains(world);
	}

	/** The mean of the missions' progress, from 0 to 1. */
	public float getProgressFloat(Player p) {
		float sum = 0;
		for (QuestMission mission : missions) sum += mission.getProgressFloat(p);
		// With no missions the result is 0, not a division by zero. Missions at 0.5 and 1.0 give
		// 0.75.
		return missions.isEmpty() ? 0 : sum / missions.size();
	}

	public String getProgress(Player p) {
		// A progress of 0.755 becomes 75.5, which rounds to "76%".
		return Math.round(getProgressFloat(p) * 100) + "%";
	}

	public List<ItemStack> getRewards() {
		List<ItemStack> rewards = new ArrayList<ItemStack>();
		// A new list is built on each call, with each entry cast to ItemStack.
		for (Object item : cfg.getList("rewards")) rewards.add((ItemStack) item);
		return rewards;
	}

	public int getMoney() {
		return cfg.getInt("money");
	}

	public int getXP() {
		return cfg.getInt("xp");
	}
}
