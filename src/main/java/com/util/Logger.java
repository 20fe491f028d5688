package com.util;

/**
 * The duel code's log. Quiet unless Logger.enabled is set (or the system property duelking.log), then
 * printed to standard error.
 */
public final class Logger {
	/**
	 * The property is read once, when the class loads. Later changes to it have no effect, but
	 * enabled can still be set directly.
	 */
	public static boolean enabled = Boolean.getBoolean("duelking.log");

	private Logger() {
	}

	private static void out(String level, String tag, String msg) {
		if (enabled)
			System.err.println(level + "/" + tag + ": " + msg);
	}

	public static void d(String tag, String msg) {
		out("D", tag, msg);
	}

	public static void debug(String tag, String msg) {
		out("D", tag, msg);
	}

	public static void info(String tag, String msg) {
		out("I", tag, msg);
	}

	public static void warn(String tag, String msg) {
		out("W", tag, msg);
	}

	public static void print(String tag, String msg) {
		out("P", tag, msg);
	}

	public static void log(String msg) {
		out("L", "log", msg);
	}
}
