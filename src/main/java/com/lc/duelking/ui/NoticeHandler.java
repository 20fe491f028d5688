package com.lc.duelking.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.service.ServiceReceiver;

/**
 * The notice screen's messages: the user detail reply says hello to the chat (which then opens
 * the main screen); a failed reply or a lost connection cancels the loader.
 */
public class NoticeHandler extends Handler {
	final NoticeActivity activity;

	/**
	 * No looper is given, so the handler runs on the looper of the thread that creates it.
	 */
	public NoticeHandler(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceReceiver.USER_DETAIL:
			// A reply after the loader is gone is ignored, so a late or repeated reply does
			// nothing.
			if (!activity.progressDialog.isShowing()) {
				break;
			}
			if (msg.arg1 == 0) {
				// On success the loader stays up; this handler cancels it only on failure.
				activity.sendChatHello();
			} else {
				activity.progressDialog.cancel();
				Toast.makeText(activity.getApplicationContext(), "获取玩家信息失败(" + msg.arg1 + ")", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case ServiceReceiver.ERROR_NETWORK:
			// The disconnect toast shows only while a request is waiting.
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
				Toast.makeText(activity.getApplicationContext(), "网络连接已断开", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
