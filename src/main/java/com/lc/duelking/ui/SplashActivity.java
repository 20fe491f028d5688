/*
 * Runs the launch screen: it fades in the logo, plays a cutscene whose pause, resume and release
 * follow the activity lifecycle, and starts the update check. The check runs two seconds later
 * through splashHandler when MainApp is not yet initialized, or at once otherwise. The fields such
 * as state, packageSize and patchUtils are shared with the listeners and handler built here.
 * Dialogs cover storage and network checks, mobile-data downloads and stopping an update in
 * progress.
 */
package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.update.UpdateChecker;
import com.lc.duelking.utils.DeviceUtils;
import com.lc.duelking.utils.PatchUtils;

import java.math.BigDecimal;

public class SplashActivity extends BaseActivity{
	private ImageView splashImage;
	CutsceneView cutsceneView;
	/**
	 * Read by onBackPressed: values 3 and 4, or 0 while MainApp.updating is set, make Back ask
	 * before stopping the update instead of leaving.
	 */
	public int state = 1;
	/**
	 * Counted in bytes: checkDeviceReady adds it to a byte count, and promptMobileDownload divides
	 * it by 1024 twice to show megabytes.
	 */
	public int packageSize = 1024; // 补丁包大小
	public int maxProgress = 100; // 进度条最大值
	public int currentProgress = 0; // 下载进度条当前进度值
	public static String channelId = "0"; // 默认渠道号
	ProgressBar progressBar = null; // 下载进度条
	TextView statusText = null;
	SplashHandler splashHandler = new SplashHandler(this); // 启动时间计时
	PatchUtils patchUtils = null;
	int lowPercent = 80;
	boolean isUpdating = false;
	boolean patchChecked = false;
	long lastTimestamp = 0;
	String appVersion = "1.7.0";
	String dataVersion = "2.0";
	UpdateChecker updateChecker = null;
	PatchListener patchListener = null;

	private void playFadeInAnimation() {
		AnimationSet animSet = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
		alpha.setDuration(3000);
		animSet.addAnimation(alpha);
		this.splashImage.startAnimation(animSet);
	}

	/**
	 * Needs patchUtils to be set, and onCreate assigns it only when MainApp is already
	 * initialized.
	 */
	public void updateProgress(long timestamp)
	{
		patchUtils.update(timestamp);
		
	}

	/**
	 * The download button appears only when visible is true, while the exit button and the key
	 * listener are attached in every case.
	 */
	public void showHintDialog(String message, boolean visible)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("温馨提示").setMessage(message);
		if (visible)
			builder.setPositiveButton("官网下载", new OfficialSiteListener(this));
		builder.setNegativeButton("退出", new ExitClickListener(this));
		builder.setOnKeyListener(new BackKeyListener(this));
		builder.show();
	}

	/**
	 * Checks run in order and stop at the first failure, which shows its own toast and returns
	 * false: SD card present, then free space, then network.
	 */
	public boolean checkDeviceReady()
	{
		boolean ready = false;

		if (!DeviceUtils.isSdCardAvailable()) {
			Toast.makeText(this, "sd卡不可用", Toast.LENGTH_SHORT).show();
		} else if (DeviceUtils.getSdCardFreeSpace() < 140 * 1024 * 1024 + this.packageSize) {
			Toast.makeText(this, "sd卡空间不足", Toast.LENGTH_SHORT).show();
		}
		else if (!DeviceUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			ready = true;
		}
		return ready;
	}

	public void confirmStopUpdate()
	{
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("确定终止更新并退出游戏吗？")
				.setPositiveButton("终止", new TerminateUpdateListener(this))
				.setNegativeButton("继续", new ContinueUpdateListener(this))
				.show();
	}

	/**
	 * Returns true only when the active network is mobile and the confirm dialog was shown, so the
	 * caller waits for the user's choice; with no active network, or on another network type, it
	 * returns false and shows no dialog.
	 */
	public boolean promptMobileDownload()
	{
		boolean pause =false;
		// 非wifi环境下的下载提示框
		ConnectivityManager connectManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
		if ((netInfo != null) && (DeviceUtils.isMobileNetwork(netInfo)))
		{
			// The first division is on ints, so the remainder is dropped: 5,500,000 bytes gives
			// 5371, then 5.245..., which is shown as 5.2.
			double sizeM = this.packageSize / 1024 / 1024.0D;
			// Half up at one decimal place, so 1.25 shows as 1.3.
			double size = new BigDecimal(sizeM).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
			new AlertDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage("确定要在非wifi环境下，下载" + size + "M大小的升级包吗？")
            .setPositiveButton("确定", new ConfirmDownloadListener(this))
            .setNegativeButton("取消", new CancelDownloadListener(this))
            .setOnKeyListener(new DownloadKeyListener(this)).show();
			pause = true;
		}
		
		return pause;
	}

	public void onBackPressed()
	{
		if ((this.state == 3) || (this.state == 4) || ((this.state == 0) && (MainApp.updating)))
			confirmStopUpdate();
		else
			super.onBackPressed();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashpage);

		this.splashImage = ((ImageView)findViewById(R.id.logo));
		channelId = DeviceUtils.getChannelId(getApplicationContext());

		this.progressBar = ((ProgressBar)findViewById(R.id.update_progress_bar));
		this.statusText = ((TextView)findViewById(R.id.textView));
		this.statusText.setVisibility(View.VISIBLE); // visible

		playFadeInAnimation();

		if (!MainApp.initialized)
			this.splashHandler.sendEmptyMessageDelayed(SplashHandler.MSG_CHECK_UPDATE, 2000L);
		else
		{
			// The listener is built first because both PatchUtils and checkUpdate receive it.
			this.patchListener = new PatchListener(this);
			this.updateChecker = new UpdateChecker();
			this.patchUtils = new PatchUtils(this.patchListener);
			this.updateChecker.checkUpdate(this.patchListener);
		}
		this.cutsceneView = ((CutsceneView)findViewById(R.id.cutsceneView));
		this.cutsceneView.setOnCompleteListener( new SplashCutsceneListener(this));
	}

	protected void onDestroy()
	{
		super.onDestroy();
		this.cutsceneView.release();
	}

	protected void onPause()
	{
		super.onPause();
		this.cutsceneView.pause();
	}

	protected void onResume()
	{
		super.onResume();
		this.cutsceneView.resume();
	}
}
