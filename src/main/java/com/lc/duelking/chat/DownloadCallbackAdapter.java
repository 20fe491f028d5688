package com.lc.duelking.chat;

import com.easemob.chat.EMCallBack;
import com.lc.duelking.chat.callback.DownloadCallback;

/**
 * Passes the chat SDK's download answers of an image message to the game's callback.
 */
class DownloadCallbackAdapter implements EMCallBack {
	final ImageChatMessageBody body;
	final DownloadCallback callback;

	DownloadCallbackAdapter(ImageChatMessageBody body, DownloadCallback callback) {
		this.body = body;
		this.callback = callback;
	}

	@Override
	public void onSuccess() {
		// The callback must not be null. Each answer is passed through as it is.
		callback.onSuccess();
	}

	@Override
	public void onError(int code, String message) {
		callback.onError(code, message);
	}

	@Override
	public void onProgress(int progress, String status) {
		// Only the progress is passed on. The status text is dropped.
		callback.onProgress(progress);
	}
}
