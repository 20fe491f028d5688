package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lc.duelking.MainApp;

/**
 * Notices for whichever screen is in front: a duel invitation or its refusal, a duel notice
 * (text in extra "content"), and friend mail (turns the chat/mail indicator on). Answering an
 * invitation is the friend screens' part (FriendsBiz.sendAcceptInvite).
 */
public class NotificationReceiver extends BroadcastReceiver {
	/**
	 * These action strings must match the senders' broadcasts exactly.
	 */
	public static final String ACTION_INVITED_STARTING_PLAY = "lc.duelking.invitedstartingplay.broadcast";
	public static final String ACTION_INVITED_REJECT_PLAY = "lc.duelking.invitedrejectplay.broadcast";
	public static final String ACTION_VS_NOTIFY = "lc.duelking.vs.notify.broadcast";
	public static final String ACTION_FRIEND_MAIL = "lc.duelking.friendmail.broadcast";

	final BaseActivity activity;

	public NotificationReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// every live screen has this receiver: only the newest one (in front) answers
		int count = MainApp.pendingList.size();
		if (activity.isFinishing() || count == 0 || MainApp.pendingList.get(count - 1) != activity) {
			return;
		}
		String action = intent.getAction();
		// May be null; only the duel notice uses it, falling back to a default text.
		String content = intent.getStringExtra("content");
		if (ACTION_INVITED_STARTING_PLAY.equals(action)) {
			// an invitation was accepted: both players are seated, the ready screen opens
			Intent ready = new Intent(activity, GameReadyActivity.class);
			// All the broadcast's extras pass to the ready screen unchanged.
			ready.putExtras(intent);
			activity.startActivity(ready);
		} else if (ACTION_INVITED_REJECT_PLAY.equals(action)) {
			Toast.makeText(activity, "对方拒绝了你的决斗邀请", Toast.LENGTH_SHORT).show();
		} else if (ACTION_VS_NOTIFY.equals(action)) {
			// a friend's duel invitation: accept or refuse (FriendsBiz.sendAcceptInvite)
			new AlertDialog.Builder(activity).setTitle("决斗邀请").setMessage(content != null ? content : "有好友邀请你决斗")
					.setPositiveButton("接受", new InviteAnswerListener(true))
					.setNegativeButton("拒绝", new InviteAnswerListener(false)).setCancelable(false).show();
		} else if (ACTION_FRIEND_MAIL.equals(action)) {
			// Screens without a badge view ignore the mail notice.
			if (activity.newMessageBadge != null) {
				activity.newMessageBadge.setVisibility(View.VISIBLE);
			}
		}
	}
}
