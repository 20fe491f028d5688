package com.lc.duelking.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A chat message arrived while the chat screen shows: a single or team chat shows its conversation
 * again.
 */
public class GameChatReceiver extends BroadcastReceiver {
	final GameChatActivity activity;

	public GameChatReceiver(GameChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// World chat (type 1) is not refreshed here, because its list is fed through
		// GameChatHandler.
		if (activity.listHelper != null && activity.chatType != 1) {
			activity.listHelper.refresh();
		}
	}
}
