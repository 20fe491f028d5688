/*
 * Handles the splash screen's two steps. Message 1 builds the patch listener, update checker and
 * patch utility and starts the update check. Message 2 opens the logon screen.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lc.duelking.MainApp;
import com.lc.duelking.update.UpdateChecker;
import com.lc.duelking.utils.PatchUtils;

/**
 * The splash screen's timer: 1 (2 s after the first launch) starts the update check, 2 moves on
 * to the logon screen.
 */
public class SplashHandler extends Handler {
	public static final int MSG_CHECK_UPDATE = 1;
	public static final int MSG_GO_LOGON = 2;

	final SplashActivity activity;

	public SplashHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CHECK_UPDATE:
			// The patch listener is created first because the patch utility and the update check
			// both receive it; once set, SplashCutsceneListener continues through it instead of
			// posting MSG_GO_LOGON.
			MainApp.initialized = true;
			activity.patchListener = new PatchListener(activity);
			activity.updateChecker = new UpdateChecker();
			activity.patchUtils = new PatchUtils(activity.patchListener);
			activity.updateChecker.checkUpdate(activity.patchListener);
			break;
		case MSG_GO_LOGON:
			// A screen already finishing does not launch the logon screen.
			if (!activity.isFinishing()) {
				MainApp.launchActivityMaybeFinish(activity, new Intent(activity, LogonActivity.class), true);
			}
			break;
		default:
			break;
		}
	}
}
