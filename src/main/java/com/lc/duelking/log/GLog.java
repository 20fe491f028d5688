/*
 * Sends each line to android.util.Log and, once init has set a file and setLogToFile is on,
 * appends it with a timestamp and level to glog.txt. SHOW_LOG gates both outputs; the level
 * appears only in the file line.
 */
package com.lc.duelking.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: android.util.Log with a level per call (1 info, 4 debug) and, when switched on,
 * a copy of each line in a file of the app's files folder.
 */
public class GLog {

	public static boolean SHOW_LOG = true;

	private static File logFile = null;
	private static boolean logToFile = false;

	public static void init(Context context) {
		if (context != null) {
			// Without a context the file stays null, so write skips file output even while logging
			// to file is enabled.
			logFile = new File(context.getFilesDir(), "glog.txt");
		}
	}

	public static void setLogToFile(boolean enabled) {
		logToFile = enabled;
	}

	public static void i(String tag, int level, String msg) {
		if (SHOW_LOG) {
			Log.i(tag, msg);
			write(tag, level, msg);
		}
	}

	public static void d(String tag, int level, String msg) {
		if (SHOW_LOG) {
			Log.d(tag, msg);
			write(tag, level, msg);
		}
	}

	/**
	 * Synchronized so calls from different threads append whole lines one after another; each call
	 * opens, appends and closes the file.
	 */
	private static synchronized void write(String tag, int level, String msg) {
		if (!logToFile || logFile == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(logFile, true);
			String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + level + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// A failed write turns file logging off until setLogToFile(true) is called again.
			logToFile = false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
