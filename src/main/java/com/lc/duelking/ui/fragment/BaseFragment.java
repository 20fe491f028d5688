package com.lc.duelking.ui.fragment;

import android.os.Message;

/**
 * A tab of the friend screen: gets the screen's messages (replies of the server, its own posts)
 * and may take the back key.
 */
public class BaseFragment extends BackHandlingFragment {

	/** A message of the screen's handler; unknown codes are ignored. */
	public void handleMessage(Message msg) {
	}

	/**
	 * By default the fragment never takes the back key, so the activity handles it.
	 */
	@Override
	public boolean onBackPressed() {
		return false;
	}

	/** Chat events arrived: a chat tab shows them again. */
	public void refresh() {
	}
}
