package me.mrCookieSlime.QuestWorld.quests;

import java.util.ArrayList;
import java.util.List;

import me.mrCookieSlime.CSCoreLibPlugin.Configuration.Config;

/** A category row: its name and the worlds it is disabled in; its quests are added as they load. */
public class Category {

	private final Config cfg;
	private final List<Quest> quests = new ArrayList<Quest>();

	public Category(Config cfg) {
		this.cfg = cfg;
	}

	public String getName() {
		return cfg.getString("name");
	}

	public List<Quest> getQuests() {
		return quests;
	}

	public boolean isWorldEnabled(String world) {
		return !cfg.getStringList("disabled-worlds").contains(world);
	}
}
