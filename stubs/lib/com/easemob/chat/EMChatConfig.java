// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

/** The SDK's configuration: the application key and the file storage address (none here). */
public class EMChatConfig {
	private static EMChatConfig instance;

	public String APPKEY = "duelking#standin";

	public static synchronized EMChatConfig getInstance() {
		if (instance == null) {
			instance = new EMChatConfig();
		}
		return instance;
	}

	/** No file storage is stood in: files (images) are not carried. */
	public String getStorageUrl() {
		return "";
	}
}
