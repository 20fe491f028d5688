// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

import android.content.Intent;

/** Gives the screen a tap on a new-message notification opens. */
public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
