/*
 * Holds the plugin's static shared state: which quest menu each player has open and which category
 * they picked.
 */
package me.mrCookieSlime.QuestWorld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Maps {
	/**
	 * Keyed by player UUID; the value is the menu mode ("quests" or "category") that
	 * PlayerStartListener checks on each inventory click.
	 */
	public static Map<UUID, String> inv = new HashMap<UUID, String>();
	public static Map<UUID, Integer> category = new HashMap<UUID, Integer>();
	public static Map<String, Integer> categories = new HashMap<String, Integer>();
	public static Map<String, Integer> ids = new HashMap<String, Integer>();
	public static List<String> quests = new ArrayList<String>();
}
