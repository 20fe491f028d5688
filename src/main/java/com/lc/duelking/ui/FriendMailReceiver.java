package com.lc.duelking.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * New friend mail while the main screen shows: the chat/mail indicator goes on.
 */
public class FriendMailReceiver extends BroadcastReceiver {
	final MainHomeActivity activity;

	public FriendMailReceiver(MainHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With a null badge the broadcast does nothing. Nothing here hides the badge again.
		if (activity.newMessageBadge != null) {
			activity.newMessageBadge.setVisibility(View.VISIBLE);
		}
	}
}
