package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

public class ChatActivity$MyHandler extends ActivityHandler {
	final ChatActivity activity;

	public ChatActivity$MyHandler(ChatActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent gameIntent = null;
		if (msg.obj instanceof Intent) {
			gameIntent = (Intent) msg.obj;
		}
		// When msg.obj is not an Intent, errorCode stays -1 and is reported as a failure.
		short errorCode = -1;
		if (gameIntent != null)
			errorCode = gameIntent.getShortExtra("errorCode", (short) -1);
		switch (msg.what) {
		case 1001:
			activity.messageText = activity.inputEdit.getText()
					.toString();
			// Empty input shows a toast and closes the loading indicator without sending anything.
			if ((activity.messageText == null) || (activity.messageText.equals(""))) {
				Toast.makeText(activity, "内容不能为空!", Toast.LENGTH_SHORT).show();
				activity.progressDialog.cancel();
				break;
			}
			// The line is shown locally before the send, so it appears even if the send later
			// fails.
			ChatActivity.deliverMessage(activity, true, activity.messageText);
			try {
				activity.friendsBiz.sendEmailToFriend(
						(byte) 1,
						activity.friendId, activity.messageText);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			activity.inputEdit.setText("");
			break;
		case 99967:
			activity.progressDialog.cancel();
			if (errorCode == 0) {
				Toast.makeText(activity, "发送成功!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "发送失败!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 99968:
			// Relies on msg.obj being an Intent that carries "content".
			ReadyHandler.appendTableChat(gameIntent);
			ChatActivity.deliverMessage(activity, false, gameIntent.getStringExtra("content"));
			break;
		case 99976:
			Toast.makeText(activity, "对方已离开桌子", Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		default:
			break;
		}
	}
}
