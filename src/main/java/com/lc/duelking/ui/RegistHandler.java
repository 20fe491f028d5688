/*
 * Turns the service's replies into feedback on the register screen. A failure cancels the loader
 * and shows a toast. A successful register sends the play info request, and registration finishes
 * only when PLAYER_INFO arrives. The waitingPlayInfo flag ties the two replies together, so a
 * PLAYER_INFO with no register pending is ignored.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.util.PrefsHelper;

import java.io.UnsupportedEncodingException;

/**
 * The register screen's messages: connection errors (-106, -112) and the register reply. A new
 * account gets its play info (the name as nickname), then the name and password are stored and
 * the logon screen opens.
 */
public class RegistHandler extends Handler {
	/**
	 * These are the result codes of the REGIST reply in msg.arg1. Any other code is shown with its
	 * number, for example 5 gives 注册失败(5).
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_NAME_TAKEN = 2;

	final RegistActivity activity;
	private boolean waitingPlayInfo = false;

	public RegistHandler(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -106:
			showError("网络连接失败，请检查网络后重试");
			break;
		case -112:
			showError("连接服务器超时，请稍后重试");
			break;
		case ServiceReceiver.ERROR_NETWORK:
			// A drop is reported only while the loader is visible, so a disconnect while idle
			// shows nothing.
			if (activity.progressDialog.isShowing()) {
				showError("网络连接已断开，请重试");
			}
			break;
		case ServiceReceiver.REGIST:
			// A reply that arrives while the screen is closing is dropped, so no play info request
			// or logon screen starts.
			if (activity.isFinishing()) {
				break;
			}
			if (msg.arg1 == RESULT_OK) {
				try {
					// The flag is set before the request so the PLAYER_INFO reply can be matched
					// to it. If encoding fails, the flag is cleared and registration finishes
					// without the play info.
					waitingPlayInfo = true;
					activity.userBiz.registPlayInfo(activity.userName, 1, (byte) 0, (short) 0, 0);
				} catch (UnsupportedEncodingException e) {
					waitingPlayInfo = false;
					done();
				}
			} else if (msg.arg1 == RESULT_NAME_TAKEN) {
				showError("用户名已存在，请换一个用户名");
			} else {
				showError("注册失败(" + msg.arg1 + ")");
			}
			break;
		case ServiceReceiver.PLAYER_INFO:
			if (waitingPlayInfo) {
				waitingPlayInfo = false;
				done();
			}
			break;
		default:
			break;
		}
	}

	private void done() {
		activity.progressDialog.cancel();
		PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
		prefs.putString(PrefsHelper.KEY_USERNAME, activity.userName);
		prefs.putString(PrefsHelper.KEY_PASSWORD, activity.password);
		Toast.makeText(activity.getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
		MainApp.launchActivityMaybeFinish(activity, new Intent(activity, LogonActivity.class), true);
	}

	private void showError(String message) {
		activity.progressDialog.cancel();
		Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
