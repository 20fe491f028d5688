package com.lc.duelking.chat;

/**
 * A group chat (a team's): its id and name.
 */
public class ChatSession {
	/**
	 * For a team this is "team" plus the team id, compared in getTeamSession.
	 */
	private final String id;
	private final String name;

	public ChatSession(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
