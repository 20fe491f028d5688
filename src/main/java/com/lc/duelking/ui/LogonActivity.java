/*
 * Runs the login screen. It checks the typed username and password, or marks the session as guest,
 * then asks MsgService to connect and waits for the result in SocketStateLinstener. When the
 * connection succeeds, the listener calls UserBiz.userLogin with either the typed credentials or
 * fixed guest values, chosen by useEnteredCredentials. A failed connection is retried once against
 * a switched IP, with MainApp.ipSwitched allowing that single retry; later outcomes go to
 * LogonHandler, which is registered with the broadcast service under logTag. The remember-password
 * flag and any saved credentials come from PrefsHelper and fill in the form when the screen is
 * created.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.business.impl.SystemBizImpl;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.net.NetManager;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.IPConfig;
import com.lc.duelking.net.SocketStateListener;
import java.io.UnsupportedEncodingException;

public class LogonActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private static boolean initialized = false;
	
	private ImageButton loginButton = null;
	private ImageButton registerButton = null;
	private ImageButton helpButton = null;
	private ImageButton guestLoginButton = null;
	private ImageButton exitButton = null;
	
	EditText usernameEdit = null;
	String usernameHint = null;
	String passwordHint = null;
	EditText passwordEdit = null;
	UserBiz userBiz = UserBiz.getInstance();
	ProgressBar progressBar = null;
	private CheckBox rememberPasswordBox = null;
	/**
	 * Created lazily in onResume and cleared in onDestroy. It is passed to every CONNECT command,
	 * so its callback drives the rest of the login.
	 */
	SocketStateLinstener socketStateListener = null;
	SystemBizImpl systemBiz = null;
	String lastErrorMessage = null;
	/**
	 * Read by the socket callback to choose between the typed credentials and the guest login.
	 * Whichever button started the connection sets it.
	 */
	boolean useEnteredCredentials = true;
	private final String appStoreUrl = "http://as.baidu.com/a/item?docid=<APP_DOC_ID>";
	
	PrefsHelper preferences = null;
	
	// 处理登陆过程中发来的消息
	LogonHandler handler = new LogonHandler(this);

	@Override
	public void onBackPressed() {
		// While a connection attempt shows the progress dialog, Back only cancels the dialog and
		// the screen stays; otherwise normal back handling runs.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.cancel();
		}else{
			super.onBackPressed();
		}
	}



	/**
	 * 处理CheckBox的点击事件，记住密码
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saves the flag at once, so the stored choice follows every toggle. That includes the
		// setChecked(true) in onCreate, which runs after this listener is attached and writes the
		// same true value again.
		preferences.putBoolean(PrefsHelper.KEY_REMEMBER, isChecked);
	}

	/**
	 * 处理点击事件，注册、登录、游客登录、指南、退出
	 */
	public void onClick(View v) {
		int clickedId = v.getId();
		// 注册
		if (clickedId == R.id.imgbtnRegesite) {
			PlayerSession.getInstance().setGuest(false);
			// Registration replaces this screen: the activity finishes, and
			// overridePendingTransition(0, 0) turns off the switch animation.
			startActivity(new Intent(this, RegistActivity.class));
			finish();
			overridePendingTransition(0, 0);
			return;
		}
		// 登录
		if (clickedId == R.id.imgbtnLogin) {
			useEnteredCredentials = true;

			PlayerSession.getInstance().setGuest(false);
			// Empty checks run before length checks so the user sees the more specific message.
			// Both fields must pass before any network work starts.
			if(usernameEdit==null||usernameEdit.getText()==null||usernameEdit.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "用户名不能为空", 0).show();
				return;
			}else if(passwordEdit==null||passwordEdit.getText()==null||passwordEdit.getText().toString().equals("")){
				Toast.makeText(getApplicationContext(), "密码不能为空", 0).show();
				return;
			}

			// Each field needs at least 6 characters. For example, a 5-character username such as
			// abcde is rejected here and no connection is made.
			if (usernameEdit.length() < 6 || usernameEdit.getText().length() < 6|| usernameEdit.getText().toString().length() < 6) {
				Toast.makeText(getApplicationContext(), "用户名不能少于六位", 0).show();
				return;
			} else if (passwordEdit.length() < 6||passwordEdit.getText().length()<6||passwordEdit.getText().toString().length()<6) {
				Toast.makeText(getApplicationContext(), "密码不能少于六位", 0).show();
				return;
			}
			// Resetting the flag gives this attempt its own single IP-switch retry in the socket
			// callback.
			MainApp.ipSwitched = false;

			// 建立网络连接
			MsgService.getInstance().sendCommand(MsgService.CONNECT, socketStateListener);
			progressBar.setVisibility(View.VISIBLE);
			progressDialog.show(this);
		} else if (clickedId == R.id.imgbtnGuestLogin) {
			// 以游客身份登陆
			useEnteredCredentials = false;
			// The guest path skips all field checks; useEnteredCredentials=false makes the socket
			// callback log in with fixed values instead of the form contents.
			PlayerSession.getInstance().setGuest(true);
			MainApp.ipSwitched = false;
			// 建立网络连接
			MsgService.getInstance().sendCommand(MsgService.CONNECT, socketStateListener);
			progressBar.setVisibility(View.VISIBLE);
			progressDialog.show(this);
			return;
		} else if (clickedId == R.id.imgbtnZhinan) {
			// 指南: 玩法简介
			startActivity(new Intent(this, FreshmanIntroductionActivity.class));
		} else if (clickedId == R.id.imgbtnEgs) {
			// 退出: 与返回键相同的退出确认
			onBackPressed();
		}
	}

	/**
	 * 初始化LogonActivity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// logTag must be set before the handler is registered below, because the broadcast service
		// keys the registration by it and onDestroy unregisters with the same key.
		logTag = "LogonActivity_gameking";
		// 登陆，注册，指导，退出
		setContentView(R.layout.activity_logon);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.INVISIBLE);
		registerButton = (ImageButton) findViewById(R.id.imgbtnRegesite);
		loginButton = (ImageButton) findViewById(R.id.imgbtnLogin);
		guestLoginButton = (ImageButton) findViewById(R.id.imgbtnGuestLogin);
		usernameEdit = (EditText) findViewById(R.id.editTextUsername);
		passwordEdit = (EditText) findViewById(R.id.editTextPassword);
		rememberPasswordBox = (CheckBox) findViewById(R.id.loginpwd);
		exitButton = (ImageButton) findViewById(R.id.imgbtnEgs);
		helpButton = (ImageButton) findViewById(R.id.imgbtnZhinan);		
		usernameHint = getResources().getString(R.string.input_username);
		passwordHint = getResources().getString(R.string.input_username);	

		final EditText[] fields = new EditText[] { usernameEdit, passwordEdit };

		// 对用户名和密码建立焦点监听和输入监听
		int i = 0;
		// Each field gets its own focus handler and a text watcher that receives the whole array
		// plus that field's index.
		while( i<fields.length){
			fields[i].setOnFocusChangeListener(new FocusChangeHandler(this));
			fields[i].addTextChangedListener(new TextWatchListener(this,fields,i));
			i++;
		}
		//设置监听事件
		rememberPasswordBox.setOnCheckedChangeListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		guestLoginButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		
		MainApp.broadcastService.register(logTag, handler);
		
		preferences = PrefsHelper.getInstance(MainApp.getContext());
		boolean remember = preferences.getBoolean(PrefsHelper.KEY_REMEMBER);
		// With remember enabled, the stored username and password fill in the form, the password
		// is masked, and the checkbox is ticked to match.
		if(remember){
			String username = preferences.getString(PrefsHelper.KEY_USERNAME);
			usernameEdit.setText(username);
			String password = preferences.getString(PrefsHelper.KEY_PASSWORD);
			passwordEdit.setText(password);
			// 隐藏密码
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordEdit.postInvalidate();
			// 已记住密码
			rememberPasswordBox.setChecked(true);
		}
		
	}

	/**
	 * 当前LogonActivity被销毁时
	 */
	protected void onDestroy() {
		
		super.onDestroy();
		MainApp.broadcastService.unregister(logTag);
		socketStateListener = null;
	}
	/**
	 * 当前LogonActivity显示或者切换到的时候
	 */
	protected void onResume() {
		
		super.onResume();
		// 取消未完成的网络请求
		NetManager.getInstance().cancel();
		// Builds the listener again after onDestroy cleared it; an existing instance is reused.
		if(socketStateListener==null){
			socketStateListener = new SocketStateLinstener(this);
		}
		
	}

	/**
	 * 请求socket服务器状态监听,用以处理socket服务器状态
	 */
	public static class SocketStateLinstener implements SocketStateListener{
	
		/**
		 * Holds an explicit reference to the activity, because the static class reaches the form
		 * fields, userBiz, handler and logTag through it.
		 */
		final LogonActivity activity;
		public SocketStateLinstener(LogonActivity activity) {
			this.activity = activity;
		}
		/**
		 * 回调函数
		 */
		@Override
		public void callBack(int status, Object messageObject) {
			// 建立连接成功
			if(status == 0){
				//以用户身份登陆
				if(activity.useEnteredCredentials){
					// The connection succeeded, so the login runs with the trimmed typed username
					// and password. The last argument is false here and true on the guest branch.
					try {
						activity.userBiz.userLogin(PrefsHelper.LOGIN_TYPE_USER, activity.usernameEdit.getText().toString().trim(), activity.passwordEdit.getText().toString()
								.trim(), false);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Guest login passes fixed literal values instead of the form contents.
						activity.userBiz.userLogin(PrefsHelper.LOGIN_TYPE_USER, new String("123456"), new String("123456"), true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			
			} else if(status == -106){
				// 联网错误,使用第二服务器IP
				MsgService.getInstance().sendCommand(MsgService.CLOSE, new Object());
			
				// 延迟1000ms
				try {
					// The failed socket is closed first, then the thread waits one second before
					// deciding whether to retry.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Only one IP switch is allowed per attempt. If the switch already happened, the
				// error is forwarded to the handler as -106. Otherwise the IP is switched, the
				// flag is set and CONNECT is sent again with the same listener, so a second
				// failure comes back here and takes the first branch.
				if(MainApp.ipSwitched){
					GLog.i(activity.logTag,1,"登陆时，联网错误，已经更改过IP，但是还是失败");
					activity.handler.sendEmptyMessage(-106);
				} else {
					GLog.i(activity.logTag,1,"登陆时，联网错误，需要更改IP");
					IPConfig.switchIp();
				
					MainApp.ipSwitched = true;
				
					MsgService.getInstance().sendCommand(MsgService.CONNECT, activity.socketStateListener);
				}
			} else if(status == -111){
			
			} else if(status == -112){
				// This status is forwarded to the handler unchanged. Status -111 is ignored, and
				// any status not handled above causes no action.
				activity.handler.sendEmptyMessage(-112);
				return;
			}
		}
	}
}
