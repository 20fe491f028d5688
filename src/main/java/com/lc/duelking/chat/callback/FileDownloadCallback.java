package com.lc.duelking.chat.callback;

/**
 * The progress and end of a file download (chat.net.HttpFileManager).
 */
public interface FileDownloadCallback {
	/**
	 * result is the SDK's success answer, passed on unchanged.
	 */
	void onSuccess(String result);

	void onError(String message);

	void onProgress(int progress);
}
