package com.lc.duelking.ui.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The one loading indicator of the app: a MyProgressDialog on the activity that asked for it.
 * A loader still showing after TIMEOUT_MS is cancelled, so a lost reply never locks a screen.
 */
public class TimerManager {

	/**
	 * 30000 ms = 30 s.
	 */
	public static final long TIMEOUT_MS = 30000L;

	private static TimerManager instance = null;

	private MyProgressDialog dialog = null;
	private Activity activity = null;
	private Handler handler = null;
	private final Runnable timeoutTask = new TimeoutTask(this);

	private TimerManager() {
	}

	public static synchronized TimerManager getInstance() {
		if (instance == null) {
			instance = new TimerManager();
		}
		return instance;
	}

	/**
	 * Records the activity the loader belongs to, without showing anything.
	 */
	public void bind(Activity activity) {
		this.activity = activity;
	}

	public void show(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// The same activity with its dialog still up keeps the dialog and only restarts the timer.
		// Repeated requests therefore count 30 s from the last one.
		if (dialog != null && this.activity == activity && dialog.isShowing()) {
			restartTimeout();
			return;
		}
		// Any earlier dialog is dismissed first, so at most one loader exists.
		dismissDialog();
		this.activity = activity;
		dialog = new MyProgressDialog(activity);
		// Back cancels the loader, but touches outside it do not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		restartTimeout();
	}

	public void cancel() {
		// handler stays null until the first show, and then there is nothing to remove.
		if (handler != null) {
			handler.removeCallbacks(timeoutTask);
		}
		dismissDialog();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	private void dismissDialog() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				// the window of a finished activity is already gone
			}
			// Cleared even when dismiss threw, so the next show starts a new dialog.
			dialog = null;
		}
	}

	private void restartTimeout() {
		if (handler == null) {
			// The main looper makes the timeout run on the UI thread whichever thread called show.
			handler = new Handler(Looper.getMainLooper());
		}
		// Removing first keeps a single pending timeout, measured from the latest call.
		handler.removeCallbacks(timeoutTask);
		handler.postDelayed(timeoutTask, TIMEOUT_MS);
	}

	void onTimeout() {
		// On timeout the dialog is only dismissed; the caller that asked for it is not told.
		dismissDialog();
	}
}
