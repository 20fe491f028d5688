/*
 * Hides the soft keyboard when the message list is touched, using the focused view's window token;
 * with no focused view nothing happens.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Touching the message list hides the keyboard.
 */
public class ChatListTouchListener implements View.OnTouchListener {
	final GameChatActivity activity;

	public ChatListTouchListener(GameChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the touch unconsumed, so the list still scrolls and its rows
		// still get taps.
		return false;
	}
}
