/*
 * Registration screen: the entered name and passwords are checked locally, then MsgService is
 * asked to connect with a SocketStateLinstener as callback. On a successful connection (flag 0),
 * the callback sends the registration through UserBiz. It reads userName and password from the
 * activity, so onClick must store them before connecting. On connection error -106 it closes,
 * switches IP once, and reconnects, using MainApp.ipSwitched as the shared once-only marker. A
 * second -106 and error -112 are sent to the handler as message codes.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.business.impl.SystemBizImpl;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.IPConfig;
import com.lc.duelking.net.SocketStateListener;
import java.io.UnsupportedEncodingException;

public class RegistActivity extends BaseActivity implements OnClickListener{
	private ImageButton registButton = null;
	private EditText nameInput = null, passwordInput = null, confirmInput = null;
	String hintText = null;
	UserBiz userBiz = null;
	/**
	 * Trimmed input stored by onClick; the socket callback reads these later, on connect.
	 */
	String userName = null, password = null;
	private String confirmPassword = null;
	private PrefsHelper prefs = null;
	/**
	 * Built once in onResume and reused, so the reconnect in callBack passes the same listener
	 * object again.
	 */
	SocketStateLinstener socketListener = null;
	SystemBizImpl systemBiz = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "RegistActivity_gameking";
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_regist);
		registButton = (ImageButton) findViewById(R.id.regist_button);
		nameInput = (EditText) findViewById(R.id.regist_username);
		passwordInput = (EditText) findViewById(R.id.regist_password);
		confirmInput = (EditText) findViewById(R.id.regist_password_confirm);
		registButton.setOnClickListener(this);
		prefs = PrefsHelper.getInstance(MainApp.getContext());
		hintText = getResources().getString(R.string.input_username);
		// Each field gets a FocusListener and an InputWatcher given the whole array plus its own
		// index (0 name, 1 password, 2 confirmation).
		EditText[] editTexts = { nameInput, passwordInput, confirmInput };
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i].setOnFocusChangeListener(new FocusListener(this));
			editTexts[i].addTextChangedListener(new InputWatcher(this, editTexts, i));
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows one toast. A name must be 6
	 * to 12 characters inclusive: "abcde" fails, "abcdef" passes. A password needs at least 6
	 * characters with no upper limit. The confirmation must match exactly, after the trimming done
	 * in onClick.
	 */
	private boolean validateInput() {

		if (userName == null || userName.equals("")) {
			Toast.makeText(getApplicationContext(), "请填写用户名!",
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (userName.length() < 6 || userName.length() > 12) {
				Toast.makeText(getApplicationContext(), "用户名长度允许6-12个字符!",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		if (password == null || password.equals("")) {
			Toast.makeText(getApplicationContext(), "请填写密码!", Toast.LENGTH_SHORT)
					.show();
			return false;
		} else {
			if (password.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码最少6个数字或字母的组合!",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (!password.equals(confirmPassword)) {
			Toast.makeText(getApplicationContext(), "两次密码输入不一致!",
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// An open progress dialog is only cancelled; otherwise the login screen is started and
		// this one finished.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		} else {
			Intent intent = new Intent();
			intent.setClass(RegistActivity.this, LogonActivity.class);
			startActivity(intent);
			super.onBackPressed();
			finish();
		}
	}

	public void onClick(View v) {

		int vId = v.getId();

		if (vId == R.id.regist_button) {
			userBiz = UserBiz.getInstance();
			userName = nameInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			confirmPassword = confirmInput.getText().toString().trim();

			if (validateInput()) {
				// The socket listener's "IP already switched" marker.
				// It is cleared here so a fresh attempt gets one IP retry.
				MainApp.ipSwitched = false;
				progressDialog.show(this);
				// The outcome arrives later through socketListener.callBack, not through a return
				// value.
				MsgService.getInstance().sendCommand(MsgService.CONNECT, socketListener);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MainApp.broadcastService.unregister(logTag);
	}

	/**
	 * Receives message codes -106 and -112 from the socket callback.
	 */
	RegistHandler handler = new RegistHandler(this);

	@Override
	protected void onResume() {
		super.onResume();
		if (socketListener == null)
			socketListener = new SocketStateLinstener(this);
		// Registered on every resume and unregistered only in onDestroy.
		MainApp.broadcastService.register(logTag, handler);
	}

	/**
	 * Static nested class holding an explicit activity reference instead of an implicit outer one.
	 */
	public static class SocketStateLinstener implements SocketStateListener {
		final RegistActivity activity;
		public SocketStateLinstener(RegistActivity regactivity) {
			this.activity = regactivity;
		}

		/**
		 * Flag 0 means connected and triggers the registration request; -106 and -112 are error
		 * paths; any other flag is ignored.
		 */
		public void callBack(int flag, Object object) {
			if (flag == 0) {
				try {
					byte[] key = PrefsHelper.LOGIN_TYPE_USER;
					this.activity.userBiz.userRegist(key, this.activity.userName, this.activity.password);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (flag == -106) {
				MsgService.getInstance().sendCommand(MsgService.CLOSE, new Object());
				// retry once with the other IP before reporting the error
				if (MainApp.ipSwitched) {
					GLog.i(this.activity.logTag, 1, "注册时，联网错误，已经更改过IP，但是还是失败");
					this.activity.handler.sendEmptyMessage(-106);
				} else {
					GLog.i(this.activity.logTag, 1, "注册时，联网错误，需要更改IP");
					// The marker is set before reconnecting, so if the second attempt also fails
					// with -106, the other branch reports the error. For example, first failure:
					// switch IP and retry; second failure: send -106 to the handler.
					IPConfig.switchIp();
					MainApp.ipSwitched = true;
					MsgService.getInstance().sendCommand(MsgService.CONNECT, activity.socketListener);
				}
			} else if (flag == -112) {
				this.activity.handler.sendEmptyMessage(-112);
			}
		}
	}
}
