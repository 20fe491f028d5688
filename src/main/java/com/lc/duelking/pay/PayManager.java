package com.lc.duelking.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The game's pay channel. Billing always answers unpaid: no purchase goes through and nothing is
 * charged. onExit shows the leave-the-game confirmation and calls back EXIT on confirm.
 */
public class PayManager {

	private static PayManager instance = null;
	private static Context appContext = null;

	private Activity activity = null;
	private PayCallback registeredCallback = null;
	/**
	 * Uses the main looper. Every answer reaches its callback on the main thread, and only after
	 * the asking method has returned.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private PayManager() {
	}

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/**
	 * Keeps the application context rather than the caller's context. A null context leaves the
	 * earlier one in place.
	 */
	public static void init(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
		getInstance();
	}

	/**
	 * Records the screen in front, which the exit dialog is shown on.
	 */
	public void attach(Activity activity, Object extra) {
		this.activity = activity;
	}

	public void registerCallback(PayCallback callback) {
		registeredCallback = callback;
	}

	/**
	 * Asks whether to leave the game: confirm → EXIT, cancel → CANCELLED.
	 */
	public void onExit(PayCallback callback) {
		Activity current = activity;
		// With no screen attached, or one that is closing, there is nothing to show the dialog on,
		// so the answer is EXIT without asking.
		if (current == null || current.isFinishing()) {
			post(callback, PayCallback.EXIT, null);
			return;
		}
		new AlertDialog.Builder(current).setTitle("温馨提示").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new ExitConfirmListener(callback, PayCallback.EXIT))
				.setNegativeButton("取消", new ExitConfirmListener(callback, PayCallback.CANCELLED)).show();
	}

	/**
	 * Always FAILED, with the request Bundle handed back. Nothing is charged.
	 */
	public void pay(Bundle bundle, PayCallback callback) {
		post(callback, PayCallback.FAILED, bundle);
	}

	public void queryPayState(PayCallback callback) {
		post(callback, PayCallback.NOT_PAID, null);
	}

	public void uploadData(Bundle bundle, PayCallback callback) {
	}

	private void post(PayCallback callback, int code, Bundle data) {
		// A null callback drops the answer silently.
		if (callback != null) {
			handler.post(new PayResultTask(callback, code, data));
		}
	}
}
