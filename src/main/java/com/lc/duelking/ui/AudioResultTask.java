package com.lc.duelking.ui;

import android.content.Intent;
import android.widget.Toast;

/**
 * A picked file (camera, gallery, audio or other) for the chat: the chat stand-in carries text
 * only, so the player is told it cannot be sent.
 */
public class AudioResultTask implements Runnable {
	final GameChatActivity activity;
	final Intent data;

	public AudioResultTask(GameChatActivity activity, Intent data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void run() {
		// Every picked result gets the same short toast, whatever the Intent holds.
		Toast.makeText(activity, "暂不支持发送图片和语音", Toast.LENGTH_SHORT).show();
	}
}
