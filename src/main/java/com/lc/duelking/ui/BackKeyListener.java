/*
 * Dialog key listener that turns Back into a full exit: it dismisses the dialog, finishes the
 * splash screen, stops the services and exits the app.
 */
package com.lc.duelking.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lc.duelking.MainApp;

/**
 * Back on the update hint leaves the game, as "退出" does.
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {
	final SplashActivity activity;

	public BackKeyListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acts only on the release, so one Back press exits once; the press is still consumed.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dialog.dismiss();
				activity.finish();
				MainApp.stopServices();
				MainApp.exitApp(0);
			}
			return true;
		}
		return false;
	}
}
