package com.lc.duelking.chat;

/**
 * A chat screen's kind: a group (world or team) or a conversation with one player.
 */
public enum ChatMode {
	/**
	 * Decides whether a screen shows group or single chat.
	 */
	GROUP_CHAT, SINGLE_CHAT
}
