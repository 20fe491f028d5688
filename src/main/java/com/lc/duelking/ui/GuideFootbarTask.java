package com.lc.duelking.ui;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * Posted 200 ms after a guide step is laid out: drops the guide bubble in (makes it visible with
 * a short slide).
 */
public class GuideFootbarTask implements Runnable {
	final BaseActivity activity;

	public GuideFootbarTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		View view = activity.guideView;
		// The guide may already be hidden when this delayed post runs. Then there is nothing to
		// drop in.
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		// Slides from 40 px above its place down to it over 300 ms.
		TranslateAnimation drop = new TranslateAnimation(0, 0, -40, 0);
		drop.setDuration(300);
		view.startAnimation(drop);
	}
}
