package com.nordatro.duel;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.LuaExample;

/** The Cocos2d-x shell on its stand-ins, driven by the Lua example. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	@Test
	public void luaCallsComeBack() {
		new LuaExample().play();
		String all = String.join("\n", LuaExample.out);
		assertTrue(all, all.contains("Lua callback 1:initSDK SUCCESS"));
		// Only the prefix is checked, since the session number counts up within the shared SDK
		// instance.
		assertTrue(all, all.contains("Lua callback 2:stub-sid-"));
		assertTrue(all, all.contains("Lua callback 4:nosdk"));
		assertTrue(all, all.contains("Lua callback 7:exit"));
		assertTrue(all, all.contains("SDK: submitRoleData {roleCTime=1700000000, roleId=42"));
		assertTrue(all, all.contains("SDK: pay unpaid {accountId=9, amount=6.00, callbackInfo=42#3#9"));
		assertTrue(all, all.contains("isValidNum(12a) = false"));
		assertTrue(all, all.contains("\"portGame\":9987"));
	}
}
