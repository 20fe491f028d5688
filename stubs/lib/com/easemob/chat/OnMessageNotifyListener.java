// Stand-in for the easemob chat SDK 2.x (com.easemob.chat), which is not available: only the members the game calls.
package com.easemob.chat;

/** Gives the text of the notification shown for a new message. */
public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);
}
