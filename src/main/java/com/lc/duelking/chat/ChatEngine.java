package com.lc.duelking.chat;

import android.content.Context;

/**
 * Sets up the chat layer at start. The chat SDK is a stand-in here (stubs/lib), so init only
 * records the context; the chat developer completes the set-up.
 */
public class ChatEngine {
	private static ChatEngine instance = null;

	private Context appContext = null;

	private ChatEngine() {
	}

	public static synchronized ChatEngine getInstance() {
		if (instance == null) {
			instance = new ChatEngine();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public Context getContext() {
		return appContext;
	}
}
