/*
 * Reads and writes the chat on/off switches in a private shared-preferences file, through one
 * instance shared across the app.
 */
package com.lc.duelking.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat switches of the settings dialog (music, notifications, chat), kept in the app's
 * preferences.
 */
public class ChatSettings {
	private static final String PREFS = "chat_settings";
	private static final String KEY_MUSIC = "music";
	private static final String KEY_NOTIFY = "notify";
	private static final String KEY_CHAT = "chat";

	private static ChatSettings instance = null;

	private final SharedPreferences prefs;

	private ChatSettings(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static synchronized ChatSettings getInstance(Context context) {
		// Only the first caller's context is used; later calls get that same instance whatever
		// context they pass.
		if (instance == null) {
			instance = new ChatSettings(context);
		}
		return instance;
	}

	public boolean getChatEnabled() {
		// Each switch reads true until it is first set, so a fresh install starts with music,
		// notifications and chat on.
		return prefs.getBoolean(KEY_CHAT, true);
	}

	public boolean getMusicEnabled() {
		return prefs.getBoolean(KEY_MUSIC, true);
	}

	public boolean getNotifyEnabled() {
		return prefs.getBoolean(KEY_NOTIFY, true);
	}

	public void setMusicEnabled(boolean enabled) {
		// commit writes synchronously and returns once the value is stored.
		prefs.edit().putBoolean(KEY_MUSIC, enabled).commit();
	}

	public void setNotifyEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_NOTIFY, enabled).commit();
	}

	public void setChatEnabled(boolean enabled) {
		prefs.edit().putBoolean(KEY_CHAT, enabled).commit();
	}
}
