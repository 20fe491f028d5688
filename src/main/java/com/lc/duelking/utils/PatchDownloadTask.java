package com.lc.duelking.utils;

/**
 * The patch download on its worker thread.
 */
class PatchDownloadTask implements Runnable {
	private final PatchUtils utils;
	private final long timestamp;

	PatchDownloadTask(PatchUtils utils, long timestamp) {
		this.utils = utils;
		this.timestamp = timestamp;
	}

	@Override
	public void run() {
		// Blocks on the network on this worker thread; download posts its own results back to the
		// main thread.
		utils.download(timestamp);
	}
}
