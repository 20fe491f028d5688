// Stand-in for AndEngine's org.andengine.util.debug.Debug: logs through android.util.Log.
package org.andengine.util.debug;

import android.util.Log;

public class Debug {
	public static void i(String msg) {
		Log.i("AndEngine", msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
