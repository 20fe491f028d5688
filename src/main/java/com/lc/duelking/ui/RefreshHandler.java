package com.lc.duelking.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The ready screen's view refresh (uiHandler): 0 builds the opponent's side, 1 the own side with
 * the session's deck.
 */
public class RefreshHandler extends Handler {
	final GameReadyActivity activity;

	/**
	 * No looper is given, so the handler runs on the looper of the thread that creates it.
	 */
	public RefreshHandler(GameReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A finishing screen ignores refreshes.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 0:
			activity.initViews();
			break;
		case 1:
			activity.fillSelfInfo(true);
			break;
		default:
			break;
		}
	}
}
