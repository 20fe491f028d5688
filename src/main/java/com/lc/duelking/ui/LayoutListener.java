package com.lc.duelking.ui;

import android.view.ViewTreeObserver;

/** NpcActivity's first layout: builds the NPC icons once, then stops listening. */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final NpcActivity activity;

	public LayoutListener(NpcActivity activity) {
		this.activity = activity;
	}

	public void onGlobalLayout() {
		// Removed first because global layout fires on every layout pass, and the icons must be
		// built once.
		activity.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		activity.buildNpcIcons();
	}
}
