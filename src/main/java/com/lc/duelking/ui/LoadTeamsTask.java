package com.lc.duelking.ui;

import com.lc.duelking.business.TeamBiz;

/**
 * The team list's "load more": asks for the next page from pageOffset, with the loader.
 */
public class LoadTeamsTask implements Runnable {
	final TeamListActivity activity;

	public LoadTeamsTask(TeamListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Asks for pageSize rows from pageOffset, then shows the loader until something cancels
		// it.
		TeamBiz.getInstance().requestGetTeamList(activity.pageOffset, activity.pageSize);
		activity.progressDialog.show(activity);
	}
}
