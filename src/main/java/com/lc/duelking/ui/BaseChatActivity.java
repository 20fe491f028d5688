/*
 * Chat screens clear ChatManager's notifications on every resume, after BaseActivity's resume
 * steps.
 */
package com.lc.duelking.ui;

import com.lc.duelking.chat.ChatManager;

public class BaseChatActivity extends BaseActivity {

	@Override
	protected void onResume() {
		super.onResume();
		ChatManager.getInstance().clearNotifications();
	}

}
