package com.lc.duelking.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lc.duelking.MainApp;
import com.lc.duelking.pay.PayCallback;
import com.lc.duelking.service.MsgService;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the exit dialog (PayManager.onExit) on a root screen: EXIT stops the services,
 * finishes every screen, logs off and ends the app; anything else stays.
 */
public class ExitPayCallback implements PayCallback {
	final BaseActivity activity;

	public ExitPayCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int code, Bundle data) {
		if (code != EXIT) {
			return;
		}
		// Set before anything is stopped or finished.
		MainApp.exiting = true;
		MainApp.stopServices();
		// Loops over a copy, so changes to pendingList while screens finish do not disturb the
		// loop.
		List screens = new ArrayList(MainApp.pendingList);
		for (int i = 0; i < screens.size(); i++) {
			Activity screen = (Activity) screens.get(i);
			// Screens already finishing are skipped.
			if (!screen.isFinishing()) {
				screen.finish();
			}
		}
		if (MainApp.loggedIn) {
			// log off (LOGOUT, then close) and end once the connection's worker has done both
			MainApp.loggedIn = false;
			MainApp.logout();
			new Handler(MsgService.getInstance().getLooper()).post(new ExitTask());
		} else {
			MainApp.exitApp(0);
		}
	}
}
