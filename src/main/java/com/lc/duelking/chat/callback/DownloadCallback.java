package com.lc.duelking.chat.callback;

/**
 * The progress and end of the download of a message's file.
 */
public interface DownloadCallback {
	void onSuccess();

	/**
	 * The failure of the download, with the SDK's code and text.
	 */
	void onError(int code, String message);

	void onProgress(int progress);
}
