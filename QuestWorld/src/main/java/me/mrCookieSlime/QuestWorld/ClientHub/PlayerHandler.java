/*
 * Pushes a repeating quest-progress list to one player's client. sendQuestData starts an
 * asynchronous timer that runs every DELAY ticks and is stored by player UUID in a static map.
 * Each run lists the quests in which the player has progress on some mission and sends them under
 * "questList" through QuestWorld.clientHandler.
 */
package me.mrCookieSlime.QuestWorld.ClientHub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.mrCookieSlime.QuestWorld.QuestWorld;
import me.mrCookieSlime.QuestWorld.quests.Category;
import me.mrCookieSlime.QuestWorld.quests.Quest;
import me.mrCookieSlime.QuestWorld.quests.QuestManager;
import me.mrCookieSlime.QuestWorld.quests.QuestMission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class PlayerHandler {
	private Player p;
	/**
	 * Period in server ticks. At the standard 20 ticks per second, 10 ticks is about half a
	 * second.
	 */
	private static final int DELAY = 10;
	/**
	 * Static, so it is shared by all instances and holds at most one timer per player. It is a
	 * concurrent map because the timers remove entries from asynchronous threads.
	 */
	private static final Map<UUID, BukkitTask> tasks = new ConcurrentHashMap<UUID, BukkitTask>();
	
	public PlayerHandler(Player p){
		this.p = p;
	}
	
	public void sendQuestData() {
		// Starts at once and repeats off the main thread until the player is offline. A new call
		// for the same player cancels the timer of the call before.
		BukkitTask old = tasks.put(p.getUniqueId(), Bukkit.getScheduler().runTaskTimerAsynchronously(QuestWorld.getInstance(), new Runnable() {

			@Override
			public void run() {
				// The timer removes its own entry and cancels itself, which ends the repeat.
				if(!p.isOnline()) {
					tasks.remove(p.getUniqueId()).cancel();
					return;
				}
				List<Quest> qList = getQuestList();
				JsonArray array = new JsonArray();
				
				for(Quest quest:qList) {
					List<QuestMission> mList = quest.getMissions();
					for(QuestMission qm:mList) {
						System.out.println(quest.getName() + ">>>>" + qm.getText(p));
					}
					JsonObject data = new JsonObject();
					data.addProperty("category", quest.getCategory().getName());
					data.addProperty("quest", quest.getName());
					data.addProperty("progress", quest.getProgressFloat(p));
					array.add(data);
				}
				
				JsonObject job = new JsonObject();
				job.add("questList", array);
				QuestWorld.clientHandler.send(p, job);
			}
		}, 0L, DELAY));
		if(old != null) old.cancel();
	
	}
	
	/**
	 * Unlike ClientHandler, this ignores quest status, so any quest with progress is listed. Both
	 * the category and the quest must be enabled in the player's current world.
	 */
	private List<Quest> getQuestList(){
		List<Quest> qList = new ArrayList<>();
		QuestManager manager = QuestWorld.getInstance().getManager(p);
		for(Category category:QuestWorld.getInstance().getCategories()) {
			for(Quest quest:category.getQuests()) {
				if(!category.isWorldEnabled(p.getWorld().getName()) || !quest.isWorldEnabled(p.getWorld().getName())) continue;
				// A quest is added once, at its first mission with progress.
				for (QuestMission task : quest.getMissions())
					if(manager.getProgress(task) > 0) {
						qList.add(quest);
						break;
					}
			}
		}
		return qList;
	}

}
