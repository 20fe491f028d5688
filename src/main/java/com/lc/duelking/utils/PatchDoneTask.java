package com.lc.duelking.utils;

import com.lc.duelking.ui.PatchListener;

/**
 * End of the patch download (ok or not), on the main thread.
 */
class PatchDoneTask implements Runnable {
	private final PatchListener listener;
	private final boolean ok;

	/**
	 * ok is false after any failure and also after a cancel.
	 */
	PatchDoneTask(PatchListener listener, boolean ok) {
		this.listener = listener;
		this.ok = ok;
	}

	@Override
	public void run() {
		listener.onPatchDone(ok);
	}
}
