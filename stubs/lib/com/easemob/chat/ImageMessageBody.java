// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

import java.io.File;

/**
 * An image message's content. The stand-in carries no files: an image stays local (its path), it
 * has no remote address and a download reports an error.
 */
public class ImageMessageBody extends MessageBody {
	private final String localUrl;
	private EMCallBack downloadCallback;

	public ImageMessageBody(File file) {
		this.localUrl = file.getPath();
	}

	public String getSecret() {
		return null;
	}

	public void setDownloadCallback(EMCallBack callback) {
		downloadCallback = callback;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return null;
	}

	public String getThumbnailUrl() {
		return null;
	}
}
