package com.lc.duelking.ui;

import android.view.View;

import com.lc.duelking.chat.ChatManager;

/**
 * The friend screen's navigation listener: on each refresh the chat and notice tab badges show
 * the new chat messages and requests.
 */
public class FriendRefreshCallback implements RefreshCallback {
	final FriendActivity activity;

	public FriendRefreshCallback(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGuideRefresh() {
		// Only turns badges on, so a badge already showing stays when nothing is new. The visible
		// tab never gets one.
		if (activity.tab1Badge != null && ChatManager.getInstance().hasNewChatMessage() && activity.currentTab != 1) {
			activity.tab1Badge.setVisibility(View.VISIBLE);
		}
		if (activity.tab2Badge != null && ChatManager.getInstance().hasNewRequests() && activity.currentTab != 2) {
			activity.tab2Badge.setVisibility(View.VISIBLE);
		}
	}
}
