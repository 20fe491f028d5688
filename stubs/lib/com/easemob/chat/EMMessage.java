// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

/** One chat message between two users (user names are the game's "userid<uin>" keys). */
public class EMMessage {
	private final String msgId;
	private final String from;
	private final String to;
	private final long msgTime;
	private final MessageBody body;
	public boolean isAcked;
	boolean unread;

	public EMMessage(String msgId, String from, String to, long msgTime, MessageBody body) {
		this.msgId = msgId;
		this.from = from;
		this.to = to;
		this.msgTime = msgTime;
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}
}
