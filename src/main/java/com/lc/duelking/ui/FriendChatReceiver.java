package com.lc.duelking.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lc.duelking.chat.ChatAction;
import com.lc.duelking.ui.fragment.BackHandlingFragment;
import com.lc.duelking.ui.fragment.BaseFragment;

/**
 * Chat events while the friend screen shows: a new message badges the chat tab, a friend or group
 * event the notice tab (unless that tab is the one shown), and the visible tab shows them.
 */
public class FriendChatReceiver extends BroadcastReceiver {
	final FriendActivity activity;

	public FriendChatReceiver(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ChatAction.ACTION_MESSAGE.equals(action)) {
			// Badges are only turned on here. The tab that is showing never gets one.
			if (activity.currentTab != 1) {
				activity.tab1Badge.setVisibility(View.VISIBLE);
			}
		} else if (activity.currentTab != 2) {
			activity.tab2Badge.setVisibility(View.VISIBLE);
		}
		BackHandlingFragment current = activity.getCurrentFragment();
		// A fragment that is not attached is not refreshed.
		if (current instanceof BaseFragment && current.isAdded()) {
			((BaseFragment) current).refresh();
		}
	}
}
