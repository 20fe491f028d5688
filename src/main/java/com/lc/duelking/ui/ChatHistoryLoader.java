package com.lc.duelking.ui;

import java.util.ArrayList;

import com.lc.duelking.chat.ChatMode;
import com.lc.duelking.ui.adpater.ChatWorldMessageAdapter;
import com.lc.duelking.utils.ChatListHelper;

/**
 * Builds the team chat's list and its ChatListHelper on the UI thread; the rows are the team
 * group's conversation (the messages received since the chat log-on).
 */
public class ChatHistoryLoader implements Runnable {
	final GameChatActivity activity;

	public ChatHistoryLoader(GameChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The views and adapter are touched on the UI thread, whichever thread runs this.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Without the list view there is nothing to bind.
				if (activity.chatList == null) {
					return;
				}
				// No session gives an empty group id.
				String group = activity.chatSession == null ? "" : activity.chatSession.getId();
				activity.adapter = new ChatWorldMessageAdapter(activity, new ArrayList());
				activity.listHelper = new ChatListHelper(activity, group, activity.chatList, activity.adapter,
						ChatMode.GROUP_CHAT);
				// Sent only after the helper exists, so the handling of 4321 can use it.
				activity.chatHandler.sendEmptyMessage(4321);
			}
		});
	}
}
