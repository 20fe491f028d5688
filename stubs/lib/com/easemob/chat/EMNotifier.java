// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

import android.content.Context;

/** Sound/vibration on a new message: the stand-in only counts them. */
public class EMNotifier {
	private static EMNotifier instance;
	private int notified;

	public static synchronized EMNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new EMNotifier();
		}
		return instance;
	}

	public void notifyOnNewMsg() {
		notified++;
	}

	public int getNotifiedCount() {
		return notified;
	}
}
