package me.mrCookieSlime.QuestWorld.quests;

public class MissionType {

	private final SubmissionType type;

	public MissionType(SubmissionType type) {
		this.type = type;
	}

	public SubmissionType getSubmissionType() {
		return type;
	}

	/** What a mission asks for; the client is sent its name. */
	public enum SubmissionType {
		ITEM,
		BLOCK,
		LOCATION,
		CITIZENS_ITEM,
		CITIZENS_INTERACT
	}
}
