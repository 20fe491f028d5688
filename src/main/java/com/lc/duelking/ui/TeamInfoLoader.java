package com.lc.duelking.ui;

import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.log.GLog;

/**
 * Team chat without the team's info: asks for it, waits for it (up to 10 s), then team chat
 * starts on the UI thread.
 */
public class TeamInfoLoader implements Runnable {
	final GameChatActivity activity;

	public TeamInfoLoader(GameChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			TeamBiz.getInstance().requestGetTeamInfo(activity.teamId);
			// Polls every 100 ms, at most 100 times: 100 × 100 ms = 10 s.
			for (int i = 0; i < 100 && TeamBiz.getInstance().getTeamInfo() == null; i++) {
				Thread.sleep(100);
			}
		} catch (Exception e) {
			GLog.d(GameChatActivity.TAG, 4, "team info: " + e);
		}
		// No info after the wait: team chat is not started.
		if (TeamBiz.getInstance().getTeamInfo() != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.initTeamChat();
				}
			});
		}
	}
}
