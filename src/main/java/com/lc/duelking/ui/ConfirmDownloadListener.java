/*
 * Closes the prompt, then starts the download; if patchListener is null, only the prompt closes
 * and nothing downloads.
 */
package com.lc.duelking.ui;

import android.content.DialogInterface;

/**
 * "确定" on the mobile-network prompt: download the patch.
 */
public class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	public ConfirmDownloadListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (activity.patchListener != null) {
			activity.patchListener.startDownload();
		}
	}
}
