/*
 * Checks the update server on a worker thread. checkUpdate starts a thread whose CheckTask calls
 * query. CheckTask then passes the result to deliver, which posts it to a handler on the main
 * looper. query returns null when there is no host, on a non-200 status or on any exception. An
 * answer that leaves out the version fields falls back to the versions sent, so isNewer reports
 * nothing newer for it.
 */
package com.lc.duelking.update;

import android.os.Handler;
import android.os.Looper;

import com.lc.duelking.MainApp;
import com.lc.duelking.common.ChannelUtil;
import com.lc.duelking.common.ConfigManager;
import com.lc.duelking.ui.PatchListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the update server (HTTP on port UPDATE_PORT of the server host setting) for the newest
 * app and data versions. No host, no answer or a bad answer all mean "no update".
 */
public class UpdateChecker {

	public static final int UPDATE_PORT = 8507;
	/**
	 * The connect timeout and the read timeout are each set to this value separately.
	 */
	static final int TIMEOUT_MS = 3000;

	/**
	 * The handler is bound to the main looper, so delivery lands on the main thread whatever
	 * thread built the checker.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateChecker() {
	}

	static String baseUrl() {
		String host = ConfigManager.getInstance().getServerHost();
		// A null or empty host makes query return null without any network call.
		if (host == null || host.length() == 0) {
			return null;
		}
		return "http://" + host + ":" + UPDATE_PORT;
	}

	static byte[] get(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		try {
			// A non-200 status gives null, which query treats as no answer; the finally block
			// still disconnects.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The loop ends when read returns -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Runs the check off the main thread and answers the listener on the main thread.
	 */
	public void checkUpdate(PatchListener listener) {
		new Thread(new CheckTask(this, listener), "UpdateChecker").start();
	}

	UpdateInfo query(String appVersion, String dataVersion) {
		String base = baseUrl();
		if (base == null) {
			return null;
		}
		try {
			// Without an application context, the channel is sent as an empty parameter.
			String channel = MainApp.getContext() == null ? "" : ChannelUtil.getChannel(MainApp.getContext());
			// Each value is URL-encoded as UTF-8. A null version makes encode throw, and the catch
			// below turns that into null.
			byte[] body = get(base + "/update?app=" + URLEncoder.encode(appVersion, "UTF-8") + "&data="
					+ URLEncoder.encode(dataVersion, "UTF-8") + "&channel=" + URLEncoder.encode(channel, "UTF-8"));
			if (body == null) {
				return null;
			}
			JSONObject json = new JSONObject(new String(body, "UTF-8"));
			UpdateInfo info = new UpdateInfo();
			// With no appVersion or dataVersion in the JSON, the value falls back to the version
			// that was sent.
			info.appVersion = json.optString("appVersion", appVersion);
			info.dataVersion = json.optString("dataVersion", dataVersion);
			info.force = json.optBoolean("force", false);
			info.patchSize = json.optInt("patchSize", 0);
			info.timestamp = json.optLong("timestamp", 0);
			info.message = json.optString("message", "");
			info.url = json.optString("url", "");
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	void deliver(Runnable task) {
		handler.post(task);
	}

	/**
	 * Compares dotted versions number by number: true when newer is above current.
	 */
	public static boolean isNewer(String newer, String current) {
		// For example, "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns true.
		// "1.0" against "1" pads the shorter one with 0 and returns false.
		if (newer == null || newer.length() == 0) {
			return false;
		}
		String[] a = newer.split("\\.");
		// A null current has no segments, so any newer version with a positive segment counts as
		// newer.
		String[] b = current == null ? new String[0] : current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parse(a[i]) : 0;
			int y = i < b.length ? parse(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	/**
	 * Whitespace is trimmed. A non-numeric or overflowing segment counts as 0, so "1.a" is equal
	 * to "1".
	 */
	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
