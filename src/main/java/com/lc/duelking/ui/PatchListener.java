package com.lc.duelking.ui;

import android.view.View;

import com.lc.duelking.MainApp;
import com.lc.duelking.update.UpdateChecker;
import com.lc.duelking.update.UpdateInfo;

/**
 * The splash screen's update flow. States: 1 checking, 3 downloading the data patch, 4 storing
 * it, 0 done. No update (or no answer) → logon; a newer app → the official-site hint; a newer
 * data version → checks, the mobile-network prompt, then the download with progress.
 */
public class PatchListener {
	final SplashActivity activity;
	/**
	 * Empty until a check answer sets it; OfficialSiteListener opens nothing while it is empty.
	 */
	String updateUrl = "";
	/**
	 * Makes goOn run once per listener.
	 */
	private boolean finished = false;

	public PatchListener(SplashActivity activity) {
		this.activity = activity;
	}

	public String getAppVersion() {
		return activity.appVersion;
	}

	public String getDataVersion() {
		return activity.dataVersion;
	}

	public void onCheckResult(UpdateInfo info) {
		// An answer arriving after the splash is finishing is dropped.
		if (activity.isFinishing()) {
			return;
		}
		// Set before any branch, also when there is no answer.
		activity.patchChecked = true;
		if (info == null) {
			goOn();
			return;
		}
		updateUrl = info.url;
		// A newer app wins over a data patch; the hint dialog takes over and goOn is not called
		// here.
		if (UpdateChecker.isNewer(info.appVersion, activity.appVersion)) {
			String message = info.message;
			if (message == null || message.length() == 0) {
				message = "发现新版本" + info.appVersion + "，请到官网下载最新版本。";
			}
			activity.state = 0;
			activity.showHintDialog(message, true);
			return;
		}
		// A patch size of 0 or less means no download even for a newer data version.
		if (UpdateChecker.isNewer(info.dataVersion, activity.dataVersion) && info.patchSize > 0) {
			activity.packageSize = info.patchSize;
			activity.lastTimestamp = info.timestamp;
			// A device that is not ready skips the patch and goes on to logon.
			if (!activity.checkDeviceReady()) {
				goOn();
				return;
			}
			if (activity.promptMobileDownload()) {
				// the mobile-network prompt answers through its listeners
				return;
			}
			startDownload();
			return;
		}
		goOn();
	}

	public void startDownload() {
		// State and the updating flags are set before the first progress call.
		activity.state = 3;
		MainApp.updating = true;
		activity.isUpdating = true;
		activity.currentProgress = 0;
		if (activity.progressBar != null) {
			activity.progressBar.setMax(activity.maxProgress);
			activity.progressBar.setProgress(0);
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		activity.statusText.setText("正在更新数据...");
		activity.updateProgress(activity.lastTimestamp);
	}

	public void onProgress(int percent) {
		activity.currentProgress = percent;
		if (activity.progressBar != null) {
			activity.progressBar.setProgress(percent);
		}
		activity.statusText.setText("正在更新数据 " + percent + "%");
	}

	public void onPatchDone(boolean ok) {
		// A failed patch goes on to logon as well.
		activity.state = 4;
		activity.isUpdating = false;
		MainApp.updating = false;
		activity.statusText.setText(ok ? "更新完成" : "更新失败");
		goOn();
	}

	/**
	 * Leaves the splash for the logon screen, once.
	 */
	public void goOn() {
		// Later calls do nothing, so MSG_GO_LOGON is sent once.
		if (finished) {
			return;
		}
		finished = true;
		activity.state = 0;
		MainApp.updating = false;
		activity.splashHandler.sendEmptyMessage(SplashHandler.MSG_GO_LOGON);
	}
}
