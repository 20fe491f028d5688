// Stand-in for the UC game SDK (cn.uc.gamesdk.UCGameSdk), a vendor jar that is not available: only the members AppActivity uses.
package cn.uc.gamesdk;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * The SDK: init answers event 1, login event 4 with a session id made here ("stub-sid-N"), role
 * data is checked for its keys, pay never succeeds (recorded as unpaid, no event), exit answers
 * event 15. Events go, on the main looper, to the @Subscribe methods of the registered receivers.
 * Each call is recorded in calls.
 */
public class UCGameSdk {
	private static final UCGameSdk sdk = new UCGameSdk();
	public static final List<String> calls = new ArrayList<String>();
	private final List<SDKEventReceiver> receivers = new ArrayList<SDKEventReceiver>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean initialized;
	private int sessions;

	public static UCGameSdk defaultSdk() {
		return sdk;
	}

	public void registerSDKEventReceiver(SDKEventReceiver receiver) {
		if (!receivers.contains(receiver)) {
			receivers.add(receiver);
		}
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		receivers.remove(receiver);
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		need(activity);
		initialized = true;
		record("initSdk " + params);
		send(1);
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		ready(activity);
		String sid = "stub-sid-" + (++sessions);
		record("login " + sid);
		send(4, sid);
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException,
			AliLackActivityException {
		ready(activity);
		for (String key : new String[] { "roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName" }) {
			if (params == null || !params.containsKey(key)) {
				throw new IllegalArgumentException("missing " + key);
			}
		}
		record("submitRoleData " + params);
	}

	/** Pay is never carried out: unpaid. */
	public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		ready(activity);
		record("pay unpaid " + params);
	}

	public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		ready(activity);
		record("exit");
		send(15, "exit");
	}

	private synchronized void record(String call) {
		calls.add(call);
	}

	private void need(Activity activity) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException("activity is null");
		}
	}

	private void ready(Activity activity) throws AliLackActivityException, AliNotInitException {
		need(activity);
		if (!initialized) {
			throw new AliNotInitException("initSdk first");
		}
	}

	/** Event number and its argument, to every @Subscribe(event) method of the receivers. */
	private void send(final int event, final Object... args) {
		handler.post(new Runnable() {
			public void run() {
				for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(receivers)) {
					for (Method m : receiver.getClass().getDeclaredMethods()) {
						Subscribe s = m.getAnnotation(Subscribe.class);
						if (s == null || s.event() != event) {
							continue;
						}
						try {
							m.setAccessible(true);
							m.invoke(receiver, m.getParameterTypes().length == 0 ? new Object[0] : args);
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
		});
	}
}
