package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.service.ServiceReceiver;

/**
 * The main screen's messages: 1001 shows the loader, 1002 cancels it; the room list reply opens
 * the room screen.
 */
public class MainHomeHandler extends Handler {

	final MainHomeActivity activity;

	public MainHomeHandler(MainHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 1001 and 1002 are this screen's own messages, sent to its handler.
		case 1001:
			activity.progressDialog.show(activity);
			break;
		case 1002:
			activity.progressDialog.cancel();
			break;
		case ServiceReceiver.ROOM_LIST:
			// Acted on only while the loader shows, so a reply arriving after a cancel opens
			// nothing.
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
				if (msg.arg1 == 0) {
					// the guide's step 9 (联网决斗场) goes on in the room screen
					if (BaseActivity.guideShowing) {
						activity.hideGuide(false);
					}
					MainApp.launchActivity(activity, new Intent(activity, RoomActivity.class));
				} else {
					Toast.makeText(activity.getApplicationContext(), "获取房间列表失败(" + msg.arg1 + ")",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case ServiceReceiver.ERROR_NETWORK:
			// A drop with no request pending is ignored here.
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
