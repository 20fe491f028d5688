package com.lc.duelking.ui.lib;

/**
 * Cancels a loader that has been showing too long.
 */
class TimeoutTask implements Runnable {
	private final TimerManager manager;

	TimeoutTask(TimerManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// TimerManager posts this on the main looper, so onTimeout runs on the main thread.
		manager.onTimeout();
	}
}
