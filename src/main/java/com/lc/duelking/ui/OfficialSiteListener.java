package com.lc.duelking.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "官网下载" on the update hint: opens the download page the update server named, then leaves the
 * splash screen.
 */
public class OfficialSiteListener implements DialogInterface.OnClickListener {
	final SplashActivity activity;

	public OfficialSiteListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// No listener or an empty url opens nothing; the splash still closes.
		String url = activity.patchListener == null ? null : activity.patchListener.updateUrl;
		if (url != null && url.length() > 0) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				// no browser
			}
		}
		// Runs whatever happened above, so the splash never stays after this button.
		activity.finish();
	}
}
