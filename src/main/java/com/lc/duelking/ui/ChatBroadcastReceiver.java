package com.lc.duelking.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lc.duelking.chat.ChatManager;

/**
 * New chat message or friend event: turns the screen's chat indicator on (as
 * BaseActivity.updateChatIndicator; never on the friend screen).
 */
public class ChatBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Compared by class name against the runtime class of the screen.
	 */
	static final String FRIEND_SCREEN = "com.lc.duelking.ui.FriendActivity";

	final BaseActivity activity;

	public ChatBroadcastReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// No badge in the layout, or the friend screen: nothing to show.
		if (activity.newMessageBadge == null || FRIEND_SCREEN.equals(activity.getClass().getName())) {
			return;
		}
		// This never hides the badge, even when nothing is new.
		if (ChatManager.getInstance().hasNewMessages() || ChatManager.getInstance().hasNewRequests()) {
			activity.newMessageBadge.setVisibility(View.VISIBLE);
		}
	}
}
