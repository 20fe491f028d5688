package com.lc.duelking.ui;

import com.lc.duelking.chat.ChatSendCallback;
import com.lc.duelking.log.GLog;

/**
 * The notice screen's chat hello: sent or not, the main screen opens next (on the UI thread).
 */
public class SendCallback implements ChatSendCallback, Runnable {
	final NoticeActivity activity;
	final int playerId;
	final String name;

	public SendCallback(NoticeActivity activity, int playerId, String name) {
		this.activity = activity;
		this.playerId = playerId;
		this.name = name;
	}

	@Override
	public void onSuccess() {
		// enterMainHome runs on the UI thread whichever way the send ends.
		activity.runOnUiThread(this);
	}

	@Override
	public void onError(int code, String message) {
		// A failed hello is only logged, and the player still goes on to the main screen.
		GLog.i(activity.logTag, 1, "chat hello of " + playerId + " failed: " + code + " " + message);
		activity.runOnUiThread(this);
	}

	@Override
	public void run() {
		activity.enterMainHome();
	}
}
