/*
 * Hosts the Cocos2d-x game and connects its Lua scripts to the UC game SDK. Static methods called
 * from Lua store Lua callback ids in static fields and start SDK calls on the activity held in
 * mInstance. The SDK answers through the annotated receiver, which passes results back to Lua on
 * the GL thread. onCreate must run first, because it sets mInstance and starts SDK initialisation.
 * The class also turns Lua JSON strings into SDKParams, keeps the game full screen and awake,
 * swallows the back key, and offers small validation and startup-parameter helpers.
 */
package com.nordatro.duel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

	protected static final String TAG = "luanch-";

	private Cocos2dxGLSurfaceView glSurfaceView;
	/**
	 * Set in onCreate only after the brought-to-front check, so every static SDK call below runs
	 * against the surviving instance; before onCreate it is null.
	 */
	public static AppActivity mInstance;
	/**
	 * Lua function ids for the path without the platform SDK; login() fills idCallbackLogin and
	 * idCallbackLogout.
	 */
	public static int idCallbackInit = 0;
	public static int idCallbackLogin = 0;
	public static int idCallbackLogout = 0;
	public static int idCallbackPay = 0;

	/**
	 * Lua function ids for the UC path, written by the static Lua entry points and read later by
	 * the receiver's handlers when the SDK reports back.
	 */
	public static int idCallbackInit_UC = 0;
	public static int idCallbackLogin_UC = 0;
	public static int idCallbackSwitchAccount_UC = 0;
	public static int idCallbackLogout_UC = 0;
	public static int idCallbackPay_UC = 0;

	public static final int gameId = 539159; // 由UC游戏中心提供的游戏ID

	SDKEventReceiver receiver = new SDKEventReceiver() {

		/**
		 * SDK初始化成功的回调
		 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			Log.d(TAG, "**********************初始化成功");
		}

		/**
		 * SDK初始化失败的回调，重试
		 */
		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			Log.d(TAG, "**********************初始化失败");
			// Retrying here re-registers the receiver and calls initSdk again, so each failure
			// event starts a new attempt.
			Toast.makeText(AppActivity.this, "init failed", Toast.LENGTH_SHORT).show();
			// 重新执行初始化操作
			ucNetworkAndInitUCGameSDK();
		}

		/**
		 * 登录成功后获取SessionId，交给Lua回调
		 */
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			Log.d(TAG, "**********************登录成功  SID");
			Log.d(TAG, sid);

			// The Lua call is queued onto the GL thread rather than made on the thread that
			// delivered the SDK event.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(idCallbackLogin_UC, sid);
				}
			});
		}

		/**
		 * 登录失败的回调
		 */
		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			Log.d(TAG, "**********************登录失败");
			Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();

		}

		/**
		 * 用户切换账号的回调
		 */
		@Subscribe(event = 23)
		private void onAccountSwitchRequest(String msg) {
			Log.d(TAG, "**********************切换账号");
			Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
		}

		/**
		 * SDK退出登录成功回调
		 */
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			Log.d(TAG, "**********************退出登录成功");
			// 退出当前游戏账号，重新登陆
			Toast.makeText(AppActivity.this, "logout succ", Toast.LENGTH_SHORT).show();
			// Re-opens the SDK login with the callback ids stored by the last loginSdk call, so a
			// new session id reaches the same Lua function.
			loginSdk(idCallbackLogin_UC, idCallbackSwitchAccount_UC);
		}

		/**
		 * SDK退出登录失败回调
		 */
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			Log.d(TAG, "**********************退出登录失败");
			Toast.makeText(AppActivity.this, "logout failed", Toast.LENGTH_SHORT).show();
		}

		/**
		 * 退出
		 */
		@Subscribe(event = 15)
		private void onExit(String msg) {
			Log.d(TAG, "**********************退出");
			Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
			// 通知Lua退出
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(idCallbackLogout_UC, "exit");
				}
			});
		}

		/**
		 * 取消退出
		 */
		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
			// SDK退出框&游戏继续
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.err.println("onCreate AppActivity");

		// When this flag is set, the method returns before mInstance is replaced and before the
		// SDK is initialised a second time.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Android brought an existing instance of this activity to the front,
			// so just quietly finish and go away, dropping the user back into
			// the activity at the top of the stack
			finish();
			return;
		}
		mInstance = this;

		// 设置外屏一直亮着
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 初始化UC SDK
		ucNetworkAndInitUCGameSDK();

		
	}

	/**
	 * Only delegates to ucSdkInit; the receiver's init-failure handler and onActivityResult both
	 * re-enter here.
	 */
	public void ucNetworkAndInitUCGameSDK() {
		
		// 执行初始化操作
		ucSdkInit();
	}

	/**
	 * 初始化UC第三方平台SDK
	 */
	private void ucSdkInit() {
		// 加载参数
		ParamInfo gameParamInfo = new ParamInfo();
		gameParamInfo.setGameId(gameId);      // 设置UC游戏ID
		gameParamInfo.setOrientation(UCOrientation.PORTRAIT);// 设置横竖屏参数
		// 创建SDK参数实体对象
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);// 将接入必备参数传入sdkParams
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		try {
			// A missing activity is only printed, so initialisation then silently does not start
			// and no init event follows.
			UCGameSdk.defaultSdk().initSdk(this, sdkParams);// 调用初始化接口
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	//LUA 调用 java 初始化SDK
	public static void  initSdk(int idCallback){
		// Does not touch the SDK: it records the id and at once reports "initSDK SUCCESS" to Lua,
		// since the real initialisation already started in onCreate.
		Log.d(TAG, "LUA 调用Java初始化");
		idCallbackInit_UC = idCallback;
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(idCallbackInit_UC, "initSDK SUCCESS");
			}
		});
	}


	//登录
	public static void loginSdk(int idCallback, int idSwitchAccountCallback){
		Log.d(TAG, "LUA 调用Java登陆");
		// Both ids are stored before the SDK call so onLoginSucc and onLogoutSucc can use them; if
		// login throws, the exception is only printed and Lua gets no callback.
		idCallbackLogin_UC = idCallback;
		idCallbackSwitchAccount_UC = idSwitchAccountCallback;
		try {
			UCGameSdk.defaultSdk().login(mInstance, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}

	}

	public static void sendRoleInfo(String roleInfo){
		Log.d(TAG, "LUA调用Java登录提交角色信息");
		try {
			// A missing key or bad JSON raises JSONException, which is caught below, so nothing is
			// submitted; uid and nickname are read as strings, lvl and regTime as longs, and the
			// zone fields are fixed.
			JSONObject jsonObject = new JSONObject(roleInfo);

			SDKParams sdkParams = new SDKParams();
			sdkParams.put("roleId", jsonObject.getString("uid")); // 角色 ID
			sdkParams.put("roleName", jsonObject.getString("nickname")); // 角色名
			sdkParams.put("roleLevel", jsonObject.getLong("lvl")); // 角色等级
			sdkParams.put("roleCTime", jsonObject.getLong("regTime")); // 创建时间
			sdkParams.put("zoneId", "5"); // 游戏分区 ID
			sdkParams.put("zoneName", "UC") ; // 游戏分区名称
			try{
				UCGameSdk.defaultSdk().submitRoleData(mInstance, sdkParams);
			}catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e){
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}


	}




	/**
	 * SDK支付<p>
	 */
	public static void pay(String payInfo, String sign, int idCallback) {
		Log.d(TAG,"LUA调用Java支付");
		// Stored, but the payment outcome is not passed to Lua by any handler in the receiver.
		idCallbackPay_UC = idCallback;

		try {
			JSONObject jsonObject = new JSONObject(payInfo);

			/**
			 * sign 由调用方传入，签名方式为MD5
			 */
			SDKParams sdkParams = new SDKParams();
			Map<String, String> info = new HashMap<String, String>();
			info.put("roleId", jsonObject.getString("uid")); // 角色 ID
			info.put("roleName", jsonObject.getString("userName")); // 角色名
			info.put("amount", jsonObject.getString("price")); // 充值金额
			info.put("cpOrderId", jsonObject.getString("orderID")); // 外部订单号
			sdkParams.put("grade", jsonObject.getString("lvl")); // 用户游戏等级
			// Joins three fields with "#": uid "42", productId "7" and sdkPid "900" give
			// "42#7#900".
			sdkParams.put("callbackInfo", jsonObject.getString("uid") + "#" + jsonObject.getString("productId") + "#" + jsonObject.getString("sdkPid")); // 回调扩展信息

			info.put("accountId",jsonObject.getString("sdkPid")); // 账号 ID
			info.put("signType", "MD5"); // 加密方式
			Map<String,Object> mapString=new HashMap<String, Object>();
			// Copies the string map into an Object-valued map so that sign can be added and
			// everything merged into sdkParams in one putAll, next to grade and callbackInfo.
			for (String s : info.keySet()) {
				mapString.put(s, info.get(s));
			}
			mapString.put("sign", sign.toString());
			sdkParams.putAll(mapString);
			try{
				System.out.println("sdkParams:" + sdkParams.toString());
				UCGameSdk.defaultSdk().pay(mInstance, sdkParams);
			}catch (Exception e){
				e.printStackTrace();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



	public static void login(int idCallback, int idLogoutCallback){
		Log.d(TAG,"java sdk login");
		idCallbackLogin = idCallback;
		idCallbackLogout = idLogoutCallback;
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				// The id is cleared after the Lua call, so idCallbackLogin stays 0 until login()
				// is called again.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(idCallbackLogin, "nosdk");
				idCallbackLogin = 0;
			}
		});

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Restarts SDK initialisation after any activity result, whatever the request code.
		ucNetworkAndInitUCGameSDK();
	}

	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {


		glSurfaceView = new Cocos2dxGLSurfaceView(this);

		// TestCpp should create stencil buffer
		hideSystemUI();
		// The arguments are red, green, blue, alpha, depth and stencil sizes: RGB565 with no
		// alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		
		return glSurfaceView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Re-applied on each focus gain, because leaving the game and coming back can restore
			// the system bars.
			hideSystemUI();
		}
	}

	private void hideSystemUI() {
		// The immersive-sticky flag exists from API 19 onward, so older devices keep the bars
		// visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 沉浸模式
			glSurfaceView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
																	// nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
	
	private static final int GAME_READ_PHONE_STATE = 100;
	

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case GAME_READ_PHONE_STATE:
                // Any result other than granted for the first permission ends the activity and
                // then the whole process.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 权限未授予则退出游戏
					finish();
                    System.exit(0);
                }
                break;
        }
    }
    
    public static boolean isValidNickname(String nickname) {
    	Log.d(TAG, "isValidNickname: nickname = " + nickname);
    	// matches() requires the whole string to fit: letters, digits and CJK ideographs in the
    	// range 一 to 龥, at least one of them; "abc12" passes, while "ab c" and "" fail.
    	String regex = "[a-zA-Z0-9一-龥]+";
    	Pattern pattern = Pattern.compile(regex);
    	Matcher matcher = pattern.matcher(nickname);
        return matcher.matches();
    }
    
    
    public static boolean isValidNum(String idStr) {
    	Log.d(TAG, "isValidNum: idStr = " + idStr);
    	// "007" passes; "", "-1" and "1.5" fail because only one or more ASCII digits are
    	// accepted.
    	String regex = "^[0-9]+$";
    	Pattern pattern = Pattern.compile(regex);
    	Matcher matcher = pattern.matcher(idStr);
        return matcher.matches();
    }

    public static boolean isValidAccOrPwd(String accStr) {
    	Log.d(TAG, "isValidAccOrPwd: accStr = " + accStr);
    	// Only ASCII letters and digits, at least one, so "user_1" and "" fail.
    	String regex = "^[a-zA-Z0-9]+$";
    	Pattern pattern = Pattern.compile(regex);
    	Matcher matcher = pattern.matcher(accStr);
        return matcher.matches();
    }
    
	public static String getStartupParam() {
        // If building the JSON throws, the method returns this empty string instead of a partial
        // object.
        String jsonString = "";
        try {
            JSONObject jsonJsObject = new JSONObject();
            jsonJsObject.put("channel", 3);       //渠道
            jsonJsObject.put("sdkVersion", 4771); //设置sdkVersion
            
            jsonJsObject.put("ipGate", "203.0.113.10");
            jsonJsObject.put("portGate", 7703);

            jsonJsObject.put("ipGame", "203.0.113.10");
            jsonJsObject.put("portGame", 9987);

            jsonJsObject.put("ipPay", "aliyun");
            jsonJsObject.put("appId", 10007);
            
            // The device ID and model come from the fixed-value helpers below; only the system
            // version reads the device.
            String strDeviceID = GetDeviceID();
            jsonJsObject.put("deviceID", strDeviceID);
            
            String strDeviceModel = GetDeviceModel();
            jsonJsObject.put("deviceModel", strDeviceModel);

            String strSystemVersion = GetSystemVersion();
            jsonJsObject.put("systemVersion", strSystemVersion);
            
            jsonJsObject.put("ext", "nothing...");
            jsonString = jsonJsObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

		return jsonString;
	}
	
	public static String GetDeviceID() {
		return "vivo";
	}

    public static String GetDeviceModel() {
		return "vivo";
	}

	public static String GetSystemVersion() {
	    return android.os.Build.VERSION.RELEASE;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back events, both press and release, are consumed here and never reach the default
		// handling that would close the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public static void exit(int idCallback){
		Log.d(TAG, "LUA调用Java退出游戏");
		Log.d(TAG, "LUA调用Java退出游戏");
		// The result arrives through onExit, which passes "exit" to this id; any exception from
		// the SDK is only printed.
		idCallbackLogout_UC = idCallback;
		try {
			UCGameSdk.defaultSdk().exit(mInstance, null);
		} catch (Exception e){
			e.printStackTrace();

		}
	}
}
