package com.lc.duelking.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Waits until the guide's target view has a size, then lays out the masks around it.
 */
public class GuidePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final BaseActivity activity;
	final View target;
	final ViewGroup parent;

	public GuidePreDrawListener(BaseActivity activity, View target, ViewGroup parent) {
		this.activity = activity;
		this.target = target;
		this.parent = parent;
	}

	@Override
	public boolean onPreDraw() {
		// The target is not laid out yet, so keep waiting. Returning true lets this frame draw.
		if (target.getWidth() == 0 && target.getHeight() == 0) {
			return true;
		}
		// Removing from an observer that is no longer alive throws, hence the check.
		ViewTreeObserver vto = target.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.removeOnPreDrawListener(this);
		}
		// Only clears the activity's reference if it still points here, so a newer listener is
		// kept.
		if (activity.preDrawListener == this) {
			activity.preDrawListener = null;
		}
		// The guide was closed while waiting, so there are no masks to lay out.
		if (!BaseActivity.guideShowing) {
			return true;
		}
		int[] location = new int[2];
		target.getLocationOnScreen(location);
		int[] parentLocation = new int[2];
		parent.getLocationOnScreen(parentLocation);
		// the step again, now with the target's size known: masks around it and the highlight
		activity.showGuide(target, location[0] - parentLocation[0], location[1] - parentLocation[1], parent, true,
				true, activity.guideDirection, activity.guideText);
		return true;
	}
}
