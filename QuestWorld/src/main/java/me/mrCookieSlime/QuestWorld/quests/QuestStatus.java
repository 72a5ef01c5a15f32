/*
 * Result of QuestManager.getStatus: FINISHED once every mission of the quest is complete,
 * otherwise AVAILABLE.
 */
package me.mrCookieSlime.QuestWorld.quests;

public enum QuestStatus {
	AVAILABLE,
	FINISHED
}
