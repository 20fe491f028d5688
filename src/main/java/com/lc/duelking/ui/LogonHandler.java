/*
 * Runs on the logon screen's thread and turns network and login messages into screen changes. A
 * login reply either ends in showError, or it stores the credentials, marks the app logged in and
 * reaches enterNotice. It reaches enterNotice directly, or after a PLAYER_INFO reply when the
 * server flags a new player; waitingPlayInfo links those two messages. enterNotice also starts the
 * card data load while the stored flag says it never finished, and this handler, as the load
 * listener, sets that flag.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.impl.SystemBizImpl;
import com.lc.duelking.business.impl.SystemBizImpl.SystemDataLoadListener;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import java.io.UnsupportedEncodingException;

/**
 * The logon screen's messages: connection errors (-106, -112) from its socket listener, and the
 * login reply. On success the credentials are stored when "remember" is ticked, a new player's
 * play info is sent first, then the notice screen opens. The first logon of an install imports the
 * card catalogue.
 */
public class LogonHandler extends Handler implements SystemDataLoadListener {
	public static final int RESULT_OK = 0;
	public static final int RESULT_BAD_PASSWORD = 1;

	final LogonActivity activity;
	/**
	 * True only while a new player's play info request is out, so a PLAYER_INFO message that
	 * arrives at any other time is ignored.
	 */
	private boolean waitingPlayInfo = false;
	/**
	 * The announcement text from the login reply, passed on to the notice screen.
	 */
	private String announce = "";

	public LogonHandler(LogonActivity activity) {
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
			// A dropped connection matters only while a logon is pending, which the showing loader
			// marks; otherwise it passes silently.
			if (activity.progressDialog.isShowing()) {
				showError("网络连接已断开，请重新登录");
			}
			break;
		case ServiceReceiver.LOGIN:
			onLogin(msg);
			break;
		case ServiceReceiver.PLAYER_INFO:
			if (waitingPlayInfo) {
				waitingPlayInfo = false;
				if (msg.arg1 == RESULT_OK) {
					enterNotice();
				} else {
					showError("创建角色失败(" + msg.arg1 + ")");
				}
			}
			break;
		default:
			break;
		}
	}

	private void onLogin(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.arg1 != RESULT_OK) {
			if (msg.arg1 == RESULT_BAD_PASSWORD) {
				showError("用户名或密码错误");
			} else {
				showError("登录失败(" + msg.arg1 + ")");
			}
			return;
		}
		Intent intent = (Intent) msg.obj;
		// Reset on every login, so an earlier reply's announcement is not shown again when this
		// reply has none.
		announce = "";
		int unFlag = 0;
		if (intent != null) {
			String content = intent.getStringExtra(ServiceReceiver.EXTRA_CONTENT);
			if (content != null) {
				announce = content;
			}
			// An unflag of 1 marks an account with no play info yet. A missing extra reads as 0,
			// which means a known player.
			unFlag = intent.getIntExtra("unflag", 0);
		}
		// Credentials are saved only when the typed fields were used and the remember option is
		// on. The stored values are the trimmed texts.
		if (activity.useEnteredCredentials) {
			PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
			if (prefs.getBoolean(PrefsHelper.KEY_REMEMBER)) {
				prefs.putString(PrefsHelper.KEY_USERNAME, activity.usernameEdit.getText().toString().trim());
				prefs.putString(PrefsHelper.KEY_PASSWORD, activity.passwordEdit.getText().toString().trim());
			}
		}
		MainApp.loggedIn = true;
		if (unFlag == 1) {
			// a new player: register the play info before entering
			try {
				// Set before the request so that the reply is matched in handleMessage whenever it
				// arrives.
				waitingPlayInfo = true;
				String nickname = PlayerSession.getInstance().getAccount();
				// Falls back to the typed user name when the session holds no account name.
				if (nickname == null || nickname.length() == 0) {
					nickname = activity.usernameEdit.getText().toString().trim();
				}
				activity.userBiz.registPlayInfo(nickname, 1, (byte) 0, (short) 0, 0);
				// Returning here leaves enterNotice to the PLAYER_INFO case.
				return;
			} catch (UnsupportedEncodingException e) {
				// If encoding the play info fails, the wait is dropped and the code falls through,
				// so the player still enters the notice screen.
				waitingPlayInfo = false;
			}
		}
		enterNotice();
	}

	private void enterNotice() {
		// The card data import starts only while the stored flag is false.
		// onSystemDataLoadFinished sets the flag, so later logons skip the import.
		if (!PrefsHelper.getInstance(MainApp.getContext()).getBoolean(PrefsHelper.KEY_SYSTEM_DATA)) {
			activity.systemBiz = new SystemBizImpl();
			activity.systemBiz.setSystemDataLoadListener(this);
			activity.systemBiz.loadSystemData();
		}
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.progressDialog.cancel();
		Intent notice = new Intent(activity, NoticeActivity.class);
		notice.putExtra("announce", announce);
		MainApp.launchActivityMaybeFinish(activity, notice, true);
	}

	public void onSystemDataLoadFinished() {
		PrefsHelper.getInstance(MainApp.getContext()).putBoolean(PrefsHelper.KEY_SYSTEM_DATA, true);
	}

	private void showError(String message) {
		// The message is kept on the screen before it is shown, and the loader is closed so the
		// player can try again.
		activity.lastErrorMessage = message;
		activity.progressBar.setVisibility(View.INVISIBLE);
		activity.progressDialog.cancel();
		Toast.makeText(activity.getApplicationContext(), activity.lastErrorMessage, Toast.LENGTH_SHORT).show();
	}
}
