package com.lc.duelking.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * A fragment that may take the back key before its activity (FriendActivity asks the fragment of
 * the visible tab first).
 */
public abstract class BackHandlingFragment extends Fragment {

	/** true when the fragment took the back press. */
	public boolean handleBackPressed() {
		// Subclasses answer through onBackPressed. False lets the activity handle the key.
		return onBackPressed();
	}

	public abstract boolean onBackPressed();
}
