package com.lc.duelking.chat;

/**
 * Answer of ChatManager.sendMessage; called on a worker thread.
 */
public interface ChatSendCallback {
	/**
	 * Called on a worker thread, so UI work must be posted to the main thread.
	 */
	void onSuccess();

	void onError(int code, String message);
}
