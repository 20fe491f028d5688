/*
 * Filters the friend id field in place after each change so that only digits remain.
 */
package com.lc.duelking.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The friend id field takes digits only: anything else typed is removed.
 */
class FriendSearchWatcher implements TextWatcher {
	final FriendFragment fragment;

	FriendSearchWatcher(FriendFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Going backwards means a deletion does not shift the indexes still to be checked; for
		// example, a1b2 becomes 12.
		for (int i = s.length() - 1; i >= 0; i--) {
			if (!Character.isDigit(s.charAt(i))) {
				s.delete(i, i + 1);
			}
		}
	}
}
