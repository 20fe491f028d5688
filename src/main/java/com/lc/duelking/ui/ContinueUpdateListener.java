package com.lc.duelking.ui;

import android.content.DialogInterface;

/**
 * "继续" on the stop-update question: the download goes on.
 */
public class ContinueUpdateListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	public ContinueUpdateListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the question closes; the running download is not touched.
		dialog.dismiss();
	}
}
