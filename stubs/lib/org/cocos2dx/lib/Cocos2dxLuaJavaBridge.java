// Stand-in for the Cocos2d-x Android Java library (org.cocos2dx.lib), which needs the native engine and Lua: only the members AppActivity calls; no native library is loaded.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/** Calls into Lua: each call is recorded as "id:value" in calls (there is no Lua engine). */
public class Cocos2dxLuaJavaBridge {
	public static final List<String> calls = new ArrayList<String>();

	public static synchronized int callLuaFunctionWithString(int luaFunctionId, String value) {
		calls.add(luaFunctionId + ":" + value);
		return 0;
	}
}
