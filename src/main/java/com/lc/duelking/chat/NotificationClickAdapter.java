/*
 * Bridges the chat SDK's notification-click query to the game's NotificationClickListener,
 * wrapping the SDK message as a ChatMessage and returning the Intent the listener chooses.
 */
package com.lc.duelking.chat;

import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.lc.duelking.chat.callback.NotificationClickListener;

/**
 * Lets the chat SDK ask the game's listener which screen a notification opens.
 */
class NotificationClickAdapter implements OnNotificationClickListener {
	final ChatOptions options;
	final NotificationClickListener listener;

	NotificationClickAdapter(ChatOptions options, NotificationClickListener listener) {
		this.options = options;
		this.listener = listener;
	}

	@Override
	public Intent onNotificationClick(EMMessage message) {
		// With no listener the answer is null; otherwise the listener's Intent, which may itself
		// be null, is returned unchanged.
		return listener == null ? null : listener.onNotificationClick(ChatMessage.wrap(message));
	}
}
