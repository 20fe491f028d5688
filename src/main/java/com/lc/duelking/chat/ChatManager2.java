package com.lc.duelking.chat;

import android.app.Activity;

/**
 * The chat facade. Offline until the chat layer is completed: no new messages or requests, and a
 * sent message answers "failed".
 */
public class ChatManager2 {
	public static final int ERROR_OFFLINE = -1;

	private static ChatManager2 instance = null;

	private Activity registered = null;

	private ChatManager2() {
	}

	public static synchronized ChatManager2 getInstance() {
		if (instance == null) {
			instance = new ChatManager2();
		}
		return instance;
	}

	/**
	 * Forgets the session on logout.
	 */
	public void clear() {
		registered = null;
	}

	public boolean hasNewMessages() {
		return false;
	}

	public boolean hasNewRequests() {
		return false;
	}

	public void register(Activity activity) {
		registered = activity;
	}

	public void sendMessage(ChatMessage message, ChatSendCallback callback) {
		if (callback != null) {
			callback.onError(ERROR_OFFLINE, "chat offline");
		}
	}
}
