/*
 * Asks hallBiz for ranking list 1 and shows the progress view, which RankHandler hides when the
 * RANK_LIST reply arrives.
 */
package com.lc.duelking.ui;

import java.io.UnsupportedEncodingException;

import android.view.View;

/**
 * The ranking screen's first load: the power ranking (tab 101).
 */
class RankLoadTask implements Runnable {
	private final RankActivity activity;

	RankLoadTask(RankActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			activity.hallBiz.sendGetRankList(1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		activity.progressView.setVisibility(View.VISIBLE);
	}
}
