package com.lc.duelking.chat;

import com.lc.duelking.chat.callback.DownloadCallback;

/**
 * The content of a chat message, wrapping the chat SDK's body.
 */
public abstract class ChatMessageBody {

	/**
	 * The SDK body this wraps.
	 */
	public abstract Object getMessageBody();

	/** The key of an encrypted file (none for text). */
	public String getSecret() {
		// Null by default. File bodies override it.
		return null;
	}

	/** Where the content of a file message tells its download progress (nothing for text). */
	public void setDownloadCallback(DownloadCallback callback) {
	}
}
