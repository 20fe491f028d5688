package com.lc.duelking.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: one SharedPreferences file holding the login fields, the ids the
 * server hands out at log on, the sound/music/notify switches and the per-screen guide flags.
 */
public class PrefsHelper {

	public static final String PREFS_NAME = "duelking_prefs";

	// int keys
	public static final String KEY_USER_ID = "key_user_id";
	/**
	 * Every key lives in the one file with a fixed type. Reading a key with another type's getter
	 * throws ClassCastException.
	 */
	public static final String KEY_SEQ = "key_seq";
	public static final String KEY_SESSION_ID = "key_session_id";
	public static final String KEY_ROOM_ID = "key_room_id";
	public static final String KEY_HAVED_CARD = "key_haved_card";
	public static final String KEY_HAVED_CARD_SYNCED = "key_haved_card_synced";

	// boolean keys
	public static final String KEY_FIRST_RUN = "key_first_run";
	/** the card catalogue has been imported (once per install, at the first logon) */
	public static final String KEY_SYSTEM_DATA = "key_system_data";
	public static final String KEY_REMEMBER = "key_remember";
	public static final String KEY_GUIDE = "key_guide";
	public static final String KEY_MUSIC = "key_music";
	public static final String KEY_VIBRATE = "key_vibrate";
	public static final String KEY_CREATE_TEAM_NEXT = "key_create_team_next";
	public static final String KEY_TEAM_GUIDE = "key_team_guide";
	public static final String KEY_STORE = "key_store";
	public static final String KEY_TEAM_RANK_NEXT = "key_team_rank_next";
	/**
	 * These three carry no prefix and are separate entries from KEY_MUSIC.
	 */
	public static final String soundKey = "sound";
	public static final String musicKey = "music";
	public static final String notifyKey = "notify";

	// String keys
	public static final String KEY_USERNAME = "key_username";
	public static final String KEY_PASSWORD = "key_password";

	/**
	 * The fixed 16-byte client key that starts the option of the login, register and express login
	 * headers (the server skips these 16 bytes).
	 */
	public static final byte[] LOGIN_TYPE_USER = new byte[16];

	private static final String GUIDE_PREFIX = "guide_shown_";
	private static final String CARD_NEW_PREFIX = "card_new_";

	private static PrefsHelper instance = null;

	private final Context appContext;
	private SharedPreferences prefs;

	private PrefsHelper(Context context) {
		// Only the application context is kept, so the singleton never holds an activity.
		appContext = context.getApplicationContext();
		prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * One instance per application (a new application, as in each test, gets a new one).
	 */
	public static synchronized PrefsHelper getInstance(Context context) {
		// The check is by identity, so a different application context replaces the instance.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new PrefsHelper(context);
		}
		return instance;
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public void putInt(String key, int value) {
		// commit writes synchronously, so every put blocks the calling thread until it is stored.
		prefs.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key) {
		// An unset key reads false.
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Never null: an unset key gives "".
	 */
	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	/**
	 * First run: sound, music, notification and vibration on.
	 */
	public void initDefaults() {
		// This is one commit, so all six values are written together or none are.
		prefs.edit().putBoolean(KEY_FIRST_RUN, true).putBoolean(soundKey, true).putBoolean(musicKey, true)
				.putBoolean(notifyKey, true).putBoolean(KEY_MUSIC, true).putBoolean(KEY_VIBRATE, true).commit();
	}

	/**
	 * The settings dialog's sound switch is the one that pauses and resumes the music service.
	 */
	public boolean isMusicEnabled() {
		// Unset reads true, unlike getBoolean, which defaults to false.
		return prefs.getBoolean(soundKey, true);
	}

	public boolean isGuideShown(String tag) {
		// The tag is appended as is. For example, "home" gives the key "guide_shown_home".
		return prefs.getBoolean(GUIDE_PREFIX + tag, false);
	}

	public void markGuideShown(String tag) {
		prefs.edit().putBoolean(GUIDE_PREFIX + tag, true).commit();
	}

	public boolean isCardNew(String cardId) {
		// For example, card "123" gives "card_new_123"; a card never set reads as not new.
		return prefs.getBoolean(CARD_NEW_PREFIX + cardId, false);
	}

	public void setCardNew(String cardId, boolean isNew) {
		prefs.edit().putBoolean(CARD_NEW_PREFIX + cardId, isNew).commit();
	}
}
