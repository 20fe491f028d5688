package com.lc.duelking.ui;

import android.content.DialogInterface;

/**
 * "取消" on the mobile-network prompt: skip the data update and go on to log on.
 */
public class CancelDownloadListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	public CancelDownloadListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Without a patch listener the dialog just closes.
		if (activity.patchListener != null) {
			activity.patchListener.goOn();
		}
	}
}
