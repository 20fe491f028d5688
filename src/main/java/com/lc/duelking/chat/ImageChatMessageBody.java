/*
 * Adapts the SDK's ImageMessageBody to the app's ChatMessageBody type, either around an existing
 * SDK body or by building a new one from a local image file path.
 */
package com.lc.duelking.chat;

import com.easemob.chat.ImageMessageBody;
import com.lc.duelking.chat.callback.DownloadCallback;

import java.io.File;

public class ImageChatMessageBody extends ChatMessageBody{

	private ImageMessageBody body = null;
	
	private ImageChatMessageBody(ImageMessageBody body) {
		this.body = body;
	}
	
	public ImageChatMessageBody(String imagePath) {
		this.body = new ImageMessageBody(new File(imagePath));
	}
	
	/**
	 * Returns null when the object is not an ImageMessageBody, so callers can probe a body's type.
	 */
	public static ImageChatMessageBody fromObject(Object body) {
		if(body instanceof ImageMessageBody) {
			return new ImageChatMessageBody((ImageMessageBody) body);
		}
		return null;
	}

	@Override
	public String getSecret() {
		return body.getSecret();
	}
	
	@Override
	public void setDownloadCallback(final DownloadCallback callback) {
		// A null callback is ignored, leaving the body's current download callback in place.
		if(callback != null) {
			body.setDownloadCallback(new DownloadCallbackAdapter(this, callback));
		}
	}

	public String getLocalUrl() {
		return body.getLocalUrl();
	}

	public String getRemoteUrl() {
		return body.getRemoteUrl();
	}

	public String getThumbnailUrl() {
		return body.getThumbnailUrl();
	}

	@Override
	public Object getMessageBody() {
		return body;
	}

}
