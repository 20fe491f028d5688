/*
 * Fetches a patch on a worker thread and reports back on the main thread. update starts the
 * thread, and download streams the HTTP body into patch_<timestamp>.bin under getFilesDir. Every
 * listener call is posted through a Handler on the main Looper, as a PatchProgressTask or a
 * PatchDoneTask. cancel only sets a flag that the copy loop checks before each read, so the
 * download stops at the next buffer and then reports failure. Each path through download ends with
 * a done report.
 */
package com.lc.duelking.utils;

import android.os.Handler;
import android.os.Looper;

import com.lc.duelking.MainApp;
import com.lc.duelking.common.ConfigManager;
import com.lc.duelking.ui.PatchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the data patch newer than a timestamp from the update server (HTTP, port 8507 of the
 * server host setting) into the app's files folder, reporting progress to the splash screen.
 * The patch is only stored; nothing in it is executed.
 */
public class PatchUtils {

	public static final int UPDATE_PORT = com.lc.duelking.update.UpdateChecker.UPDATE_PORT;

	private final PatchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because cancel writes it on the caller's thread while the worker reads it.
	 */
	volatile boolean cancelled = false;
	private Thread worker = null;

	public PatchUtils(PatchListener listener) {
		this.listener = listener;
	}

	public void update(long timestamp) {
		// Clears cancelled so an update after a cancel can run; each call starts a new thread.
		cancelled = false;
		worker = new Thread(new PatchDownloadTask(this, timestamp), "PatchUtils");
		worker.start();
	}

	public void cancel() {
		cancelled = true;
	}

	void download(long timestamp) {
		String host = ConfigManager.getInstance().getServerHost();
		// With no host or no app context, download fails at once, and the report still goes
		// through the main thread.
		if (host == null || host.length() == 0 || MainApp.getContext() == null) {
			post(new PatchDoneTask(listener, false));
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL("http://" + host + ":" + UPDATE_PORT + "/patch?since=" + timestamp)
					.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != 200) {
				post(new PatchDoneTask(listener, false));
				return;
			}
			int total = conn.getContentLength();
			File out = new File(MainApp.getContext().getFilesDir(), "patch_" + timestamp + ".bin");
			InputStream in = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int read = 0;
			int n;
			int lastPercent = -1;
			while (!cancelled && (n = in.read(buf)) > 0) {
				fos.write(buf, 0, n);
				read += n;
				// Long arithmetic keeps read * 100 from overflowing int; an unknown length (-1)
				// reports 0 throughout. Example: 4096 of 8192 bytes gives 50. Only a change of
				// percent is posted.
				int percent = total > 0 ? (int) (read * 100L / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					post(new PatchProgressTask(listener, percent));
				}
			}
			fos.close();
			in.close();
			// A cancelled download reports false, and the partial file is left in place.
			post(new PatchDoneTask(listener, !cancelled));
		} catch (Exception e) {
			post(new PatchDoneTask(listener, false));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(Runnable task) {
		handler.post(task);
	}
}
