package com.lc.duelking.chat.net;

import android.content.Context;

import com.easemob.chat.EMChatConfig;
import com.lc.duelking.chat.callback.FileDownloadCallback;

import java.util.Map;

/**
 * Http文件管理类，提供文件的下载
 *
 */
public class HttpFileManager {
	com.easemob.cloud.HttpFileManager cloudManager = null;
	
	/**
	 * 构造函数
	 */
	public HttpFileManager(Context context) {
		// The SDK manager is bound to the storage URL held by EMChatConfig at construction time,
		// so a later change to that config does not reach this instance.
		cloudManager = new com.easemob.cloud.HttpFileManager(context, EMChatConfig.getInstance().getStorageUrl());
	}
	
	/**
	 * 下载文件
	 * 
	 * @param urlString	文件的下载地址 
	 * @param localPath	下载文件的存储目录
	 * @param params	请求参数
	 * @param callback	响应的回调函数
	 */
	public void download(final String urlString, final String localPath, final Map params, final FileDownloadCallback callback) {
		// forwards the SDK's download progress and result to the given callback
		cloudManager.downloadFile(urlString, localPath, EMChatConfig.getInstance().APPKEY, params, 
				new DownloadCallbackAdapter(this, callback));
	}
}
