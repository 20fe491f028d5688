package com.lc.duelking.pay;

import android.os.Bundle;

/**
 * Hands a pay answer to its callback on the main thread.
 */
class PayResultTask implements Runnable {
	private final PayCallback callback;
	private final int code;
	private final Bundle data;

	PayResultTask(PayCallback callback, int code, Bundle data) {
		this.callback = callback;
		this.code = code;
		this.data = data;
	}

	@Override
	public void run() {
		// post never queues a task with a null callback, so this call needs no check.
		callback.onResult(code, data);
	}
}
