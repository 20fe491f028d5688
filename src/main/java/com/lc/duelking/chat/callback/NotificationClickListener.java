package com.lc.duelking.chat.callback;

import android.content.Intent;

import com.lc.duelking.chat.ChatMessage;

/**
 * Gives the screen a tap on a chat notification opens.
 */
public interface NotificationClickListener {
	/**
	 * A null return goes to the SDK unchanged through NotificationClickAdapter.
	 */
	Intent onNotificationClick(ChatMessage message);
}
