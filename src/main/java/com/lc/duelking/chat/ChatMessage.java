package com.lc.duelking.chat;

/**
 * A chat message from the player (id, nickname, head icon code). The chat developer completes it
 * (wrap, getRawMessage).
 */
public class ChatMessage {
	private int userId;
	private String nickname;
	private int iconCode = 0;

	public ChatMessage(int userId, String nickname) {
		this.userId = userId;
		this.nickname = nickname;
	}

	public int getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setIconCode(int iconCode) {
		this.iconCode = iconCode;
	}

	public int getIconCode() {
		return iconCode;
	}
}
