package com.lc.duelking.ui.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lc.duelking.business.FriendsBiz;

/**
 * "Add this id as a friend?" confirmed: the id waits for the server's answer (pendingFriendId),
 * the loader shows, and the request goes out.
 */
class AddFriendClickListener implements DialogInterface.OnClickListener {
	final FriendFragment fragment;
	final String id;

	AddFriendClickListener(FriendFragment fragment, String id) {
		this.fragment = fragment;
		this.id = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int uin;
		try {
			// An id that is non-numeric or out of int range counts as no such player.
			uin = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			Toast.makeText(fragment.activity, "没有这个这个玩家!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before sending so the answer can be matched to the id. It is reset to -1 when
		// sending throws.
		fragment.pendingFriendId = uin;
		// 1004 shows the loader; 1005 is posted when sending fails.
		fragment.activity.getMessageHandler().sendEmptyMessage(1004);
		try {
			FriendsBiz.getInstance().sendAddFriend(uin);
		} catch (Exception e) {
			fragment.pendingFriendId = -1;
			fragment.activity.getMessageHandler().sendEmptyMessage(1005);
		}
	}
}
