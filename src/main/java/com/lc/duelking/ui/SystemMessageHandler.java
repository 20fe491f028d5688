package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.service.ServiceReceiver;

/**
 * Shows the system messages (lc.duelking.notification.sys, text in extra "content") on whatever
 * screen is in front, as a toast. Registered with the broadcast service by SystemBiz when the
 * first messages arrive.
 */
public class SystemMessageHandler extends Handler {
	public static final String KEY = "SystemMessageHandler_gameking";

	private SystemMessageHandler() {
		// Bound to the main looper, so toasts run on the UI thread whichever thread creates the
		// handler.
		super(Looper.getMainLooper());
	}

	/** Registers the handler once (register keeps the first handler of a key). */
	public static void install() {
		// Without the broadcast service nothing is registered and no system message is shown.
		if (MainApp.broadcastService != null) {
			MainApp.broadcastService.register(KEY, new SystemMessageHandler());
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Other codes, and replies whose obj is not an Intent, are ignored.
		if (msg.what != ServiceReceiver.NOTIFICATION_SYS || !(msg.obj instanceof Intent)) {
			return;
		}
		String content = ((Intent) msg.obj).getStringExtra(ServiceReceiver.EXTRA_CONTENT);
		// Uses the application context, so the toast does not depend on a particular screen. Empty
		// content shows nothing.
		if (content != null && content.length() > 0 && MainApp.getContext() != null) {
			Toast.makeText(MainApp.getContext(), "系统消息：" + content, Toast.LENGTH_LONG).show();
		}
	}
}
