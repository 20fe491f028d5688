package com.lc.duelking.ui;

import android.view.View;

/**
 * What the chat input bar tells its screen.
 */
public interface InputBarEventListener {
	/** The send button with the typed text; true when it was sent (the field is then emptied). */
	boolean onSendText(String text);

	/** A tool button (emoji, photo) was pressed. */
	void onToolClicked(View tool);
}
