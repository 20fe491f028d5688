package com.lc.duelking.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the mobile-network prompt: as "取消", skip the update and go on.
 */
public class DownloadKeyListener implements DialogInterface.OnKeyListener {
	final SplashActivity activity;

	public DownloadKeyListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Acts on key up only, so one press skips once; the down event is consumed as well.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dialog.dismiss();
				if (activity.patchListener != null) {
					activity.patchListener.goOn();
				}
			}
			// Back is always consumed, so the dialog never closes by itself.
			return true;
		}
		return false;
	}
}
