package com.lc.duelking.ui;

import java.lang.ref.WeakReference;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base of a screen's Handler: runs on the main looper and keeps its activity only weakly, so a
 * message still queued never holds a closed screen.
 */
public class ActivityHandler extends Handler {
	private final WeakReference<Activity> activityRef;

	public ActivityHandler(Activity activity) {
		// Always binds the main looper, whatever thread constructs it.
		super(Looper.getMainLooper());
		this.activityRef = new WeakReference<Activity>(activity);
	}

	/** the screen, or null once it is gone */
	public Activity getActivity() {
		// Callers must check for null: once nothing else holds the screen, it can be collected at
		// any time.
		return activityRef.get();
	}

	@Override
	public void handleMessage(Message msg) {
		// Does nothing of its own. Subclasses override it to handle their codes.
		super.handleMessage(msg);
	}
}
