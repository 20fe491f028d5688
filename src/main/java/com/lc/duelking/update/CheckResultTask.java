package com.lc.duelking.update;

import com.lc.duelking.ui.PatchListener;

/**
 * Hands the update server's answer (null: no answer) to the splash screen's listener.
 */
class CheckResultTask implements Runnable {
	private final PatchListener listener;
	private final UpdateInfo info;

	CheckResultTask(PatchListener listener, UpdateInfo info) {
		this.listener = listener;
		this.info = info;
	}

	@Override
	public void run() {
		// info can be null (no host, no answer or a bad answer), which the listener has to read as
		// "no update".
		listener.onCheckResult(info);
	}
}
