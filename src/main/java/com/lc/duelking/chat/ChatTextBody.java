package com.lc.duelking.chat;

/**
 * The content of a text message.
 */
public abstract class ChatTextBody extends ChatMessageBody {

	/**
	 * The text of the message.
	 */
	public abstract String getText();
}
