/*
 * Stand-in for the Lua side of the Cocos2d-x shell (com.nordatro.duel.AppActivity): it starts the
 * activity on the Cocos2d-x and UC SDK stand-ins under Robolectric, calls the static entry points
 * the way Lua does through Cocos2dxLuaJavaBridge, and prints what comes back: the return values,
 * the Lua callbacks ("id:value") and the calls the SDK saw. Run: java ... phone.LuaExample
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.nordatro.duel.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LuaExample {
	public static final List<String> out = new ArrayList<String>();

	public static void main(String[] args) {
		Result result = new JUnitCore().run(LuaExample.class);
		result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() {
		out.clear();
		Cocos2dxLuaJavaBridge.calls.clear();
		UCGameSdk.calls.clear();
		Robolectric.buildActivity(AppActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AppActivity.initSdk(1);
		AppActivity.loginSdk(2, 3);
		AppActivity.login(4, 5);
		AppActivity.sendRoleInfo("{\"uid\":\"42\",\"nickname\":\"player01\",\"lvl\":7,\"regTime\":1700000000}");
		AppActivity.pay("{\"uid\":\"42\",\"userName\":\"player01\",\"price\":\"6.00\",\"orderID\":\"order-1\","
				+ "\"lvl\":\"7\",\"productId\":\"3\",\"sdkPid\":\"9\"}", "signature", 6);
		AppActivity.exit(7);
		shadowOf(Looper.getMainLooper()).idle();
		out.add("isValidNickname(玩家01) = " + AppActivity.isValidNickname("玩家01"));
		out.add("isValidNickname(a b) = " + AppActivity.isValidNickname("a b"));
		out.add("isValidNum(12345) = " + AppActivity.isValidNum("12345"));
		out.add("isValidNum(12a) = " + AppActivity.isValidNum("12a"));
		out.add("isValidAccOrPwd(player01) = " + AppActivity.isValidAccOrPwd("player01"));
		out.add("isValidAccOrPwd(pw#1) = " + AppActivity.isValidAccOrPwd("pw#1"));
		out.add("getStartupParam() = " + AppActivity.getStartupParam());
		out.add("GetDeviceID() = " + AppActivity.GetDeviceID() + ", GetDeviceModel() = " + AppActivity.GetDeviceModel()
				+ ", GetSystemVersion() = " + AppActivity.GetSystemVersion());
		for (String call : UCGameSdk.calls) {
			out.add("SDK: " + call);
		}
		for (String call : Cocos2dxLuaJavaBridge.calls) {
			out.add("Lua callback " + call);
		}
		out.forEach(System.out::println);
	}
}
