package com.lc.duelking.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lc.duelking.manager.RankManager;
import com.lc.duelking.service.ServiceReceiver;

/**
 * Replies for the ranking screen: a ranking (power or level tab) or the team list (team tab).
 */
class RankHandler extends Handler {
	private final RankActivity activity;

	RankHandler(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// No rankText means the views are not built; every message is dropped.
		if (activity.rankText == null) {
			return;
		}
		switch (msg.what) {
		case ServiceReceiver.RANK_LIST:
			// The progress view hides even when the ranking is empty.
			activity.progressView.setVisibility(View.GONE);
			// the screen needs at least the player's own row
			if (!RankManager.getInstance().getRankList().isEmpty()) {
				activity.refreshList(activity.currentTab);
			}
			break;
		case ServiceReceiver.GET_TEAM_LIST:
			activity.progressDialog.cancel();
			// A team list arriving after a tab change only closes the loader.
			if (activity.currentTab == 100) {
				activity.refreshList(100);
			}
			break;
		default:
			break;
		}
	}
}
