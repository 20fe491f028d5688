package com.lc.duelking.chat;

/**
 * Team (group) chat. The chat SDK stand-in carries no groups: no team session exists, creating one
 * gives null (the callers check), and announcing or joining does nothing.
 */
public class ChatManager {
	private static ChatManager instance = null;

	private ChatSession teamSession = null;

	private ChatManager() {
	}

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public ChatSession getTeamSession() {
		return teamSession;
	}

	public ChatSession createGroupSession(ChatEntity entity, String[] members, boolean isPublic) {
		return null;
	}

	public ChatSession createSession(ChatEntity entity, String[] members, boolean isPublic) {
		return null;
	}

	public void announceGroup(String teamName) {
	}

	public String findConferenceId(String name) {
		return null;
	}

	public void joinConference(String confId) {
	}
}
