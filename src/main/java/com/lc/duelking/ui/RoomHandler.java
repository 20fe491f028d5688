package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.service.ServiceReceiver;

/**
 * The room screen's messages: 1003 (sent at the end of showRooms) cancels the
 * loaders; the room list reply refreshes the counts; the enter-room reply and a found quick match
 * open the ready screen with the seat (extras ishaveother, roomid, tableId).
 */
public class RoomHandler extends Handler {
	final RoomActivity activity;

	public RoomHandler(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A reply without an Intent in obj gives null, and both open paths check for it.
		Intent intent = msg.obj instanceof Intent ? (Intent) msg.obj : null;
		switch (msg.what) {
		case 1003:
			// 1003 may arrive with no loader shown, hence the null and showing check.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.cancel();
			}
			break;
		case ServiceReceiver.ROOM_LIST:
			activity.progressDialog.cancel();
			activity.showRooms();
			break;
		case ServiceReceiver.DESK:
			activity.progressDialog.cancel();
			// arg1 0 means the seat was granted. Any other code is shown in the toast.
			if (msg.arg1 == 0 && intent != null) {
				openReadyScreen(intent, RoomActivity.selectedRoom);
			} else {
				Toast.makeText(activity, "进入房间失败(" + msg.arg1 + ")", Toast.LENGTH_SHORT).show();
			}
			break;
		case ServiceReceiver.QUICK_GAME:
			// A quick-game reply after matching ended (a network error, or matching never started)
			// is dropped, so no ready screen opens.
			if (!activity.matching) {
				break;
			}
			// Cleared before anything else, so a second reply for the same match is dropped.
			activity.matching = false;
			if (activity.matchingDialog != null) {
				activity.matchingDialog.matched();
				activity.matchingDialog.dismiss();
			}
			if (msg.arg1 == 0 && intent != null) {
				// The room comes from the reply, falling back to the selected room. It is stored
				// back so later uses see the matched room.
				int roomId = intent.getIntExtra("roomid", RoomActivity.selectedRoom);
				RoomActivity.selectedRoom = roomId;
				openReadyScreen(intent, roomId);
			} else {
				Toast.makeText(activity, "匹配失败(" + msg.arg1 + ")", Toast.LENGTH_SHORT).show();
			}
			break;
		case ServiceReceiver.ERROR_NETWORK:
			activity.progressDialog.cancel();
			// A network error ends a running match through prepareCancel, not matched.
			if (activity.matching) {
				activity.matching = false;
				if (activity.matchingDialog != null) {
					activity.matchingDialog.prepareCancel();
					activity.matchingDialog.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	/** The ready screen of the seat the reply gave. */
	private void openReadyScreen(Intent reply, int roomId) {
		Intent gameReadyIntent = new Intent();
		gameReadyIntent.setClass(activity, GameReadyActivity.class);
		// Extras missing from the reply default to 0. tableId must have been put as a short, or
		// the default is read.
		gameReadyIntent.putExtra("ishaveother", reply.getIntExtra("ishaveother", 0));
		gameReadyIntent.putExtra("roomid", roomId);
		gameReadyIntent.putExtra("tableId", reply.getShortExtra("tableId", (short) 0));
		activity.startActivity(gameReadyIntent);
	}
}
