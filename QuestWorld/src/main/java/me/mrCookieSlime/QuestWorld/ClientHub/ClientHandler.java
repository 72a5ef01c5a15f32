/*
 * Answers a client's JSON requests for one player over a MessageHub sub-channel, and sends replies
 * back on the same channel. The handler method looks for the keys getQuestList, getDetail, track
 * and finish. For each key it finds, it builds a reply or opens the quest book. The private
 * lookups find a quest by exact category and quest name, and keep it only if its status is
 * AVAILABLE and it is enabled in the player's current world. Within that quest they pick the first
 * mission that is unlocked and not yet completed.
 */
package me.mrCookieSlime.QuestWorld.ClientHub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mchim.MessageHub.Message.AbstractClientMessageHandler;
import com.mchim.MessageHub.MessageHub;

import java.util.ArrayList;
import java.util.List;

import me.mrCookieSlime.QuestWorld.QuestWorld;
import me.mrCookieSlime.QuestWorld.quests.Category;
import me.mrCookieSlime.QuestWorld.quests.MissionType;
import me.mrCookieSlime.QuestWorld.quests.MissionType.SubmissionType;
import me.mrCookieSlime.QuestWorld.quests.Quest;
import me.mrCookieSlime.QuestWorld.quests.QuestBook;
import me.mrCookieSlime.QuestWorld.quests.QuestManager;
import me.mrCookieSlime.QuestWorld.quests.QuestMission;
import me.mrCookieSlime.QuestWorld.quests.QuestStatus;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class ClientHandler extends AbstractClientMessageHandler {

	public ClientHandler(Plugin plugin, String subChannel) {
		super(plugin, subChannel);
	}

	/**
	 * One message may carry several keys, and they are handled in the order below. A return in any
	 * branch ends the whole call, so a failed lookup in one branch skips every branch after it.
	 */
	@Override
	public void handler(Player player, JsonObject json) {
		if(json.has("getQuestList")) {
			sendQuest(player);
		}
		if(json.has("getDetail")) {
			JsonObject data = json.get("getDetail").getAsJsonObject();
			String category = data.get("category").getAsString();
			String quest = data.get("quest").getAsString();
			// Null when the names match nothing, when the quest fails the status or world check,
			// or when every mission is completed or still locked.
			QuestMission task = getQuestMission(category, quest, player);
			if(task == null) {return;}
			// Same scan as getQuestMission, so this is the task's position in the mission list.
			// For example, if missions 0 and 1 are done and mission 2 is unlocked, the index is 2.
			int index = getQuestMissionIndex(category, quest, player);
			if(index == -1) {return;}
			// The mission count of the first quest that matches the names and passes the status
			// and world check. Mission state is not looked at here.
			int size = getQuestMissionSize(category, quest, player);
			float progress = task.getProgressFloat(player);
			String text = task.getText(player);
			MissionType.SubmissionType smt = task.getType().getSubmissionType();
			ItemStack item = null;
			// Only block and item submission types carry an item. For all other types the item
			// stays null, and the "item" and "amount" keys are left out of the reply.
			if(smt == SubmissionType.BLOCK || smt == SubmissionType.CITIZENS_ITEM || smt == SubmissionType.ITEM) {
				item = task.getItem();
			}
			Quest q = task.getQuest();
			List<ItemStack> rlist = q.getRewards();
			int money = q.getMoney();
			int exp = q.getXP();
			JsonObject job = new JsonObject();
			job.addProperty("category", category);
			job.addProperty("quest", quest);
			job.addProperty("task", task.getID());
			job.addProperty("index", index);
			job.addProperty("size", size);
			job.addProperty("progress", progress);
			job.addProperty("text", text);
			// A mission with no world is sent as an empty string, so the "world" key is always
			// present.
			job.addProperty("world", task.getWorld() == null ? "":task.getWorld());
			job.addProperty("type", smt.name());
			if(item !=null) {
				job.add("item", MessageHub.itemStackToJson(item));
				job.addProperty("amount", task.getAmount());
			}
			JsonObject reward = new JsonObject();
			// The "items" array is added only when the quest has rewards, while money and exp are
			// always sent, even when zero.
			if(rlist.size() > 0) {
				JsonArray array = new JsonArray();
				for(ItemStack it: rlist) {
					array.add(MessageHub.itemStackToJson(it));
				}
				reward.add("items", array);
			}
			reward.addProperty("money", money);
			reward.addProperty("exp", exp);
			job.add("reward", reward);
			
			
			JsonObject send = new JsonObject();
			send.add("questDetail", job);
			send(player, send);
		}

		if(json.has("track")) {
			JsonObject data = json.get("track").getAsJsonObject();
			String category = data.get("category").getAsString();
			String quest = data.get("quest").getAsString();
			QuestMission task = getQuestMission(category, quest, player);
			if(task == null) {return;}
			SubmissionType st = task.getType().getSubmissionType();
			// Only NPC-interaction, NPC-item and location missions have a place to track, so other
			// types get no reply.
			if(st != SubmissionType.CITIZENS_INTERACT && st != SubmissionType.CITIZENS_ITEM && st != SubmissionType.LOCATION) {return;}
			Location loc = null;
			if((st == SubmissionType.CITIZENS_INTERACT || st == SubmissionType.CITIZENS_ITEM) && task.getCitizen() !=null && task.getCitizen().getEntity() !=null) {
				loc = task.getCitizen().getEntity().getLocation();
			}
			if(st == SubmissionType.LOCATION) {
				loc = task.getLocation();
			}
			// An NPC mission with no citizen, or one not spawned, leaves loc null, so no reply is sent.
			if(loc == null) {return;}
			JsonObject job = new JsonObject();
			job.addProperty("x", loc.getX());
			job.addProperty("y", loc.getY());
			job.addProperty("z", loc.getZ());
			job.addProperty("world", loc.getWorld().getName());
			JsonObject send = new JsonObject();
			send.add("trackLocation", job);
			send(player, send);
		}

		if(json.has("finish")) {
			JsonObject data = json.get("finish").getAsJsonObject();
			String category = data.get("category").getAsString();
			String quest = data.get("quest").getAsString();
			QuestMission task = getQuestMission(category, quest, player);
			if(task == null) {return;}
			// Unlike the other branches, this sends no JSON and instead opens the quest's book
			// page for the player.
			QuestBook.openQuest(player, task.getQuest(),false,false);
		}
	}
	
	/**
	 * Collects every current mission, reduces them to distinct quests, and sends each quest's
	 * category, name and progress under "allQuest". A player with no current missions still gets
	 * an empty array.
	 */
	public void sendQuest(Player p){
		List<QuestMission> list = getAllTask(p);
		List<Quest> qList = getQuest(list);
		JsonObject job = new JsonObject();
		JsonArray array = new JsonArray();
		for(Quest quest:qList) {
			JsonObject data = new JsonObject();
			data.addProperty("category", quest.getCategory().getName());
			data.addProperty("quest", quest.getName());
			data.addProperty("progress", quest.getProgressFloat(p));
			array.add(data);
		}
		job.add("allQuest", array);
		send(p, job);
	}
	
	/**
	 * Returns at the first unlocked, uncompleted mission of the first qualifying quest. If a quest
	 * of that name is skipped, the search goes on to later quests with the same name.
	 */
	private QuestMission getQuestMission(String cname,String qname,Player p) {
		QuestManager manager = QuestWorld.getInstance().getManager(p);
		for (Category category:QuestWorld.getInstance().getCategories()) {
			if(!category.getName().equals(cname))continue;
				for(Quest quest:category.getQuests()) {
					if(!quest.getName().equals(qname))continue;
					if(manager.getStatus(quest).equals(QuestStatus.AVAILABLE) && quest.isWorldEnabled(p.getWorld().getName())) {
						for (int i=0; i<quest.getMissions().size(); i++) {
							QuestMission task = quest.getMission(i);
							if(!manager.hasCompletedTask(task) && manager.hasUnlockedTask(task)){
								return task;
							}
						}
					}
				}
		}
		return null;
	}

	/**
	 * Returns -1 when no quest with these names passes the check.
	 */
	private int getQuestMissionSize(String cname,String qname,Player p) {
		QuestManager manager = QuestWorld.getInstance().getManager(p);
		for (Category category:QuestWorld.getInstance().getCategories()) {
			if(!category.getName().equals(cname))continue;
				for(Quest quest:category.getQuests()) {
					if(!quest.getName().equals(qname))continue;
					if(manager.getStatus(quest).equals(QuestStatus.AVAILABLE) && quest.isWorldEnabled(p.getWorld().getName())) {
						return quest.getMissions().size();
					}
				}
		}
		return -1;
	}
	
	/**
	 * This mirrors getQuestMission step by step. If the filter in one changes and not the other,
	 * the reply would pair a task with the wrong index.
	 */
	private int getQuestMissionIndex(String cname,String qname,Player p) {
		QuestManager manager = QuestWorld.getInstance().getManager(p);
		for (Category category:QuestWorld.getInstance().getCategories()) {
			if(!category.getName().equals(cname))continue;
				for(Quest quest:category.getQuests()) {
					if(!quest.getName().equals(qname))continue;
					if(manager.getStatus(quest).equals(QuestStatus.AVAILABLE) && quest.isWorldEnabled(p.getWorld().getName())) {
						for (int i=0; i<quest.getMissions().size(); i++) {
							QuestMission task = quest.getMission(i);
							if(!manager.hasCompletedTask(task) && manager.hasUnlockedTask(task)){
								return i;
							}
						}
					}
				}
		}
		return -1;		
	}
	
	/**
	 * Unlike the name lookups, this keeps every unlocked, uncompleted mission, so one quest can
	 * add several entries.
	 */
	private List<QuestMission> getAllTask(Player p){
		List<QuestMission> list = new ArrayList<>();
		QuestManager manager = QuestWorld.getInstance().getManager(p);
		for (Category category:QuestWorld.getInstance().getCategories()) {
				for(Quest quest:category.getQuests()) {
					if(!manager.getStatus(quest).equals(QuestStatus.AVAILABLE) || !quest.isWorldEnabled(p.getWorld().getName())) continue;
					for (QuestMission task:quest.getMissions()) {
						if(!manager.hasCompletedTask(task) && manager.hasUnlockedTask(task)){
							list.add(task);
						}
					}
				}
		}
		return list;
	}
	
	/**
	 * Keeps quests in the order they are first seen, and relies on Quest equality to drop
	 * duplicates.
	 */
	private List<Quest> getQuest(List<QuestMission> list){
		List<Quest> qList = new ArrayList<>();
		for (QuestMission task:list) {
			if(!qList.contains(task.getQuest())) {
				qList.add(task.getQuest());
			}
		}
		return qList;
	}

}
