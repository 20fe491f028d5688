/*
 * Forwards each CloudOperationCallback event from the chat SDK (success with its result string,
 * error with its message, and progress) to the game's FileDownloadCallback unchanged.
 */
package com.lc.duelking.chat.net;

import com.easemob.cloud.CloudOperationCallback;
import com.lc.duelking.chat.callback.FileDownloadCallback;

/**
 * Passes the chat SDK's file download answers to the game's callback.
 */
class DownloadCallbackAdapter implements CloudOperationCallback {
	final HttpFileManager manager;
	final FileDownloadCallback callback;

	DownloadCallbackAdapter(HttpFileManager manager, FileDownloadCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String result) {
		// A null callback is allowed: this event and the two below are then dropped silently.
		if (callback != null) {
			callback.onSuccess(result);
		}
	}

	@Override
	public void onError(String message) {
		if (callback != null) {
			callback.onError(message);
		}
	}

	@Override
	public void onProgress(int progress) {
		if (callback != null) {
			callback.onProgress(progress);
		}
	}
}
