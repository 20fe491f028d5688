package com.lc.duelking.ui;

import android.os.Handler;
import android.os.Message;

import com.lc.duelking.ui.fragment.BackHandlingFragment;
import com.lc.duelking.ui.fragment.BaseFragment;

/**
 * The friend screen's handler (registered with BroadcastService, and used by its fragments and
 * FriendInfoDialog for their own posts): every message goes to the fragment of the visible tab.
 */
public class FriendHandler extends Handler {
	final FriendActivity activity;

	public FriendHandler(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		BackHandlingFragment current = activity.getCurrentFragment();
		// A message is dropped, not queued, when the current fragment is not a BaseFragment or not
		// attached.
		if (current instanceof BaseFragment && current.isAdded()) {
			((BaseFragment) current).handleMessage(msg);
		}
	}
}
