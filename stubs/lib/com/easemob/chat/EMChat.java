// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

import android.content.Context;

/** The SDK itself: initialised with the application's context. */
public class EMChat {
	private static EMChat instance;
	private Context appContext;
	private boolean appInited;

	public static synchronized EMChat getInstance() {
		if (instance == null) {
			instance = new EMChat();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public Context getAppContext() {
		return appContext;
	}

	/** The app's receivers and listeners are in place: messages may be delivered. */
	public void setAppInited() {
		appInited = true;
	}

	public boolean isAppInited() {
		return appInited;
	}
}
