package com.lc.duelking.ui;

import android.widget.Toast;

/**
 * A picked file (camera, gallery, audio or other) for the chat: the chat stand-in carries text
 * only, so the player is told it cannot be sent.
 */
public class NoDataResultTask implements Runnable {
	final GameChatActivity activity;

	public NoDataResultTask(GameChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Shown for every picked file; nothing is sent and nothing else changes.
		Toast.makeText(activity, "暂不支持发送图片和语音", Toast.LENGTH_SHORT).show();
	}
}
