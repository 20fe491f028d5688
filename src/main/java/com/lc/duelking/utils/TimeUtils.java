package com.lc.duelking.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of chat messages: the header text, and whether two messages are close enough to share one
 * header (within 5 minutes).
 */
public class TimeUtils {
	static final long CLOSE_TIME = 5 * 60 * 1000L;

	/** "HH:mm" for today, else "MM-dd HH:mm". */
	public static String formatTime(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Year and day of year must both match, so the same date a year earlier is not today.
		boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		// SimpleDateFormat is not thread-safe; a fresh one per call is never shared.
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(date);
	}

	public static boolean isCloseTime(long time, long previousTime) {
		// Order of the two times does not matter; exactly 5 minutes apart is not close.
		return Math.abs(time - previousTime) < CLOSE_TIME;
	}
}
