package com.lc.duelking.ui;

import android.content.DialogInterface;

import com.lc.duelking.MainApp;

/**
 * "退出" on the splash screen's update hint: leave the game.
 */
public class ExitClickListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	public ExitClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The screen finishes and services stop before the process ends.
		activity.finish();
		MainApp.stopServices();
		MainApp.exitApp(0);
	}
}
