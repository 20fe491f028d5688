package com.lc.duelking.ui;

import android.content.DialogInterface;

import com.lc.duelking.business.FriendsBiz;
import com.lc.duelking.log.GLog;

/**
 * The answer to the duel invitation asked about (the oldest one kept): accept or refuse.
 */
public class InviteAnswerListener implements DialogInterface.OnClickListener {
	final boolean accept;

	public InviteAnswerListener(boolean accept) {
		this.accept = accept;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A failed send is only logged. No other answer to the invitation is sent from here.
		try {
			FriendsBiz.getInstance().sendAcceptInvite(accept);
		} catch (Exception e) {
			GLog.i("InviteAnswerListener", 1, "answer: " + e);
		}
	}
}
