package com.lc.duelking.ui;

/**
 * The screen's listener given to BaseActivity.initGuideViews: told each time the navigation
 * (header, footbar, guide) is refreshed.
 */
public interface CardGroupListener {
	/**
	 * Called on every refresh, not once, so the work must be repeatable.
	 */
	void onGuideRefresh();
}
