// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** The messages exchanged with one user (kept in memory: "loading from the database" reads them). */
public class EMConversation {
	private final String userName;
	private final boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	public EMConversation(String userName, boolean group) {
		this.userName = userName;
		this.group = group;
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getMessage(int index) {
		EMMessage message = messages.get(index);
		if (message.unread) {
			message.unread = false;
			unread--;
		}
		return message;
	}

	/** Up to pageSize messages before the one with startMsgId (the newest ones when null). */
	public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = messages.size();
		if (startMsgId != null) {
			for (int i = 0; i < messages.size(); i++) {
				if (startMsgId.equals(messages.get(i).getMsgId())) {
					end = i;
				}
			}
		}
		return new ArrayList<EMMessage>(messages.subList(Math.max(0, end - pageSize), end));
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.unread) {
			unread++;
		}
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void resetUnreadMsgCount() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
		unread = 0;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized void clear() {
		messages.clear();
		unread = 0;
	}
}
