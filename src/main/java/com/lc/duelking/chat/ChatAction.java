/*
 * Names the intent actions for chat broadcasts; MESSAGE_ACTION and FRIEND_ACTION are aliases that
 * hold the same strings as the ACTION_ constants.
 */
package com.lc.duelking.chat;

/**
 * Broadcast actions of the chat layer.
 */
public class ChatAction {
	public static final String ACTION_MESSAGE = "lc.duelking.chat.message";
	public static final String ACTION_FRIEND_EVENT = "lc.duelking.chat.friend";
	public static final String ACTION_GROUP_EVENT = "lc.duelking.chat.group";
	public static final String MESSAGE_ACTION = ACTION_MESSAGE;
	public static final String FRIEND_ACTION = ACTION_FRIEND_EVENT;
	public static final String FRIEND_MAIL_ACTION = "lc.duelking.friendmail.broadcast";
}
