package com.lc.duelking.chat;

import com.lc.duelking.session.PlayerSession;

/**
 * Team (group) chat. A team's group is keyed "team" + the team id (the id the ChatEntity of the
 * team carries); a text sent to that key through ChatManager2 is relayed by the chat stand-in's
 * server to every online member of the team, and arrives in the conversation of that key. The
 * server knows the members, so announcing the group does nothing, and a member joins by the key
 * of the player's own team.
 */
public class ChatManager {
	private static final String GROUP_PREFIX = "team";

	private static ChatManager instance = null;

	private ChatSession teamSession = null;
	private String conferenceName = null;

	private ChatManager() {
	}

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	/** The session of the player's current team, else null (no team, or one of a team left). */
	public ChatSession getTeamSession() {
		ChatSession s = teamSession;
		int teamId = PlayerSession.getInstance().getTeamId();
		if (s == null || teamId == 0 || !s.getId().equals(GROUP_PREFIX + teamId)) {
			return null;
		}
		return s;
	}

	public ChatSession createGroupSession(ChatEntity entity, String[] members, boolean isPublic) {
		return createSession(entity, members, isPublic);
	}

	/** The team's group session (entity: the team id and name); the server keeps the members. */
	public ChatSession createSession(ChatEntity entity, String[] members, boolean isPublic) {
		teamSession = new ChatSession(GROUP_PREFIX + entity.getUserId(), entity.getName());
		return teamSession;
	}

	public void announceGroup(String teamName) {
	}

	/** The group key of the player's own team (named teamName), else null. */
	public String findConferenceId(String name) {
		int teamId = PlayerSession.getInstance().getTeamId();
		conferenceName = name;
		return teamId == 0 ? null : GROUP_PREFIX + teamId;
	}

	public void joinConference(String confId) {
		if (confId != null) {
			teamSession = new ChatSession(confId, conferenceName);
		}
	}
}
