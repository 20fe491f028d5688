package com.lc.duelking.chat;

/**
 * A request from another chat user to be friends: the sender's user key ("userid<N>") and the
 * message that came with it ("<icon>+<name>").
 */
public class ChatNotice {
	/**
	 * The user key, for example "userid42".
	 */
	private final String sender;
	/**
	 * Formatted "<icon>+<name>".
	 */
	private final String message;

	public ChatNotice(String sender, String message) {
		this.sender = sender;
		this.message = message;
	}

	public String getSender() {
		return sender;
	}

	public String getMessage() {
		return message;
	}
}
