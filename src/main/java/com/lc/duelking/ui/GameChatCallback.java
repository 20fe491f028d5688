package com.lc.duelking.ui;

import com.lc.duelking.chat.ChatSendCallback;
import com.lc.duelking.log.GLog;

/**
 * The answer of a team chat call (creating or joining the team's group): logged.
 */
public class GameChatCallback implements ChatSendCallback {
	final GameChatActivity activity;

	public GameChatCallback(GameChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		// Both outcomes are only logged. The player sees nothing and nothing is retried.
		GLog.d(GameChatActivity.TAG, 4, "team chat ready");
	}

	@Override
	public void onError(int code, String message) {
		GLog.d(GameChatActivity.TAG, 4, "team chat failed: " + code + " " + message);
	}
}
