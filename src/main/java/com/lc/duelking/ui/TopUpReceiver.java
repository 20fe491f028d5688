package com.lc.duelking.ui;

import android.os.Handler;
import android.os.Message;

import com.lc.duelking.service.ServiceReceiver;

/**
 * Player info updates (USER_DETAIL, a purchase) while the top-up screen is open: refreshes the
 * header's diamonds.
 */
class TopUpReceiver extends Handler {
	private final TopUpListActivity activity;

	TopUpReceiver(TopUpListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceReceiver.USER_DETAIL:
		case ServiceReceiver.STORE_BUY_ITEM:
			// A message can still arrive after the screen has begun finishing; its views are then
			// left alone.
			if (!activity.isFinishing()) {
				activity.refreshUserInfo();
			}
			break;
		default:
			break;
		}
	}
}

