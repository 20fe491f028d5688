package com.lc.duelking.ui;

import android.content.DialogInterface;

import com.lc.duelking.MainApp;

/**
 * "终止" on the stop-update question: stop the download and leave the game.
 */
public class TerminateUpdateListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	public TerminateUpdateListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// patchUtils is null when no download was started; any running download is cancelled
		// before the app exits.
		if (activity.patchUtils != null) {
			activity.patchUtils.cancel();
		}
		MainApp.updating = false;
		activity.finish();
		MainApp.stopServices();
		MainApp.exitApp(0);
	}
}
