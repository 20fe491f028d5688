// Stand-in for the easemob chat SDK 2.x (com.easemob.cloud), which is not available: only the members the game calls.
package com.easemob.cloud;

import java.util.Map;

import android.content.Context;

/** File downloads from the chat storage. No storage is stood in: every download reports an error. */
public class HttpFileManager {
	private final String storageUrl;

	public HttpFileManager(Context context, String storageUrl) {
		this.storageUrl = storageUrl;
	}

	public void downloadFile(String url, String localPath, String appKey, Map params, CloudOperationCallback callback) {
		if (callback != null) {
			callback.onError("no chat file storage");
		}
	}
}
