package com.lc.duelking.chat.callback;

import com.lc.duelking.chat.ChatMessage;

/**
 * Gives the text of the notification of a new chat message.
 */
public interface NotifyTextProvider {
	/**
	 * A null return goes to the SDK unchanged through NotifyTextAdapter.
	 */
	String getNotifyText(ChatMessage message);
}
