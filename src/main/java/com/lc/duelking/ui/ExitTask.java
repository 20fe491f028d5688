package com.lc.duelking.ui;

import com.lc.duelking.MainApp;

/**
 * Ends the app; posted behind the log off on the connection's worker.
 */
public class ExitTask implements Runnable {
	@Override
	public void run() {
		// Exit status 0, as on the other exit paths.
		MainApp.exitApp(0);
	}
}
