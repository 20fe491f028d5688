package com.lc.duelking.update;

import com.lc.duelking.ui.PatchListener;

/**
 * The update check on its worker thread; the answer goes to the listener on the main thread.
 */
class CheckTask implements Runnable {
	private final UpdateChecker checker;
	private final PatchListener listener;

	CheckTask(UpdateChecker checker, PatchListener listener) {
		this.checker = checker;
		this.listener = listener;
	}

	@Override
	public void run() {
		// This blocks on the network for up to the connect and read timeouts, so it must stay off
		// the main thread.
		final UpdateInfo info = checker.query(listener.getAppVersion(), listener.getDataVersion());
		// The result goes back through the main-looper handler, so the listener runs on the main
		// thread.
		checker.deliver(new CheckResultTask(listener, info));
	}
}
