package com.lc.duelking.utils;

import com.lc.duelking.ui.PatchListener;

/**
 * Download progress (percent) for the splash screen, on the main thread.
 */
class PatchProgressTask implements Runnable {
	private final PatchListener listener;
	private final int percent;

	PatchProgressTask(PatchListener listener, int percent) {
		this.listener = listener;
		this.percent = percent;
	}

	@Override
	public void run() {
		// Posted only when the percent changes; it stays 0 throughout when the content length is
		// unknown.
		listener.onProgress(percent);
	}
}
