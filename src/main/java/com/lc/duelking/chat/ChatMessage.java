package com.lc.duelking.chat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * A chat message. Built from the player (id, nickname, head icon code) it is the hello that
 * ChatManager.sendMessage turns into the player's chat log-on; wrapping the chat SDK's message it
 * is a message of a conversation (from, to, time, text).
 */
public class ChatMessage {
	private int userId;
	private String nickname;
	/**
	 * 0 until setIconCode is called.
	 */
	private int iconCode = 0;
	private EMMessage message = null;

	public ChatMessage(int userId, String nickname) {
		this.userId = userId;
		this.nickname = nickname;
	}

	private ChatMessage(EMMessage message) {
		this.message = message;
		// A message without a sender is given the key "userid-1", so ChatEntity always receives a
		// key.
		this.userId = new ChatEntity(message.getFrom() == null ? "userid-1" : message.getFrom()).getUserId();
	}

	/** null for null (a conversation without messages has no last one). */
	public static ChatMessage wrap(EMMessage message) {
		// Null stays null.
		return message == null ? null : new ChatMessage(message);
	}

	public Object getRawMessage() {
		return message;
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

	public String getMsgId() {
		// The getters give null, or 0 for the time, on a hello message.
		return message == null ? null : message.getMsgId();
	}

	/** The sender's user key. */
	public String getFrom() {
		return message == null ? null : message.getFrom();
	}

	public String getTo() {
		return message == null ? null : message.getTo();
	}

	public long getTime() {
		return message == null ? 0 : message.getMsgTime();
	}

	/** The text of a text message, else null. */
	public String getText() {
		// A hello has no text and gives null.
		TextChatMessageBody body = message == null ? null : TextChatMessageBody.fromObject(message.getBody());
		return body == null ? null : body.getText();
	}

	/** Whether the message is a text message built to be sent. */
	boolean isText() {
		// True only for text messages of the SDK.
		return message != null && message.getBody() instanceof TextMessageBody;
	}
}
