package com.lc.duelking.ui;

/**
 * End (or touch) of the splash cutscene: go on to log on unless an update is running.
 */
public class SplashCutsceneListener implements CutsceneCompleteListener {
	final SplashActivity activity;

	public SplashCutsceneListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete() {
		// While an update runs, the cutscene's end does not move on.
		if (activity.isUpdating) {
			return;
		}
		// patchListener exists only once MSG_CHECK_UPDATE has run. Before that the splash goes
		// straight to logon.
		if (activity.patchListener != null) {
			activity.patchListener.goOn();
		} else {
			activity.splashHandler.sendEmptyMessage(SplashHandler.MSG_GO_LOGON);
		}
	}
}
