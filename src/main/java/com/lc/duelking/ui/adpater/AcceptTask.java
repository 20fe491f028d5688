package com.lc.duelking.ui.adpater;

import android.app.ProgressDialog;

import com.lc.duelking.chat.ChatNotice;

/**
 * Answers a request (accepted): the chat SDK stand-in keeps no roster, so answering only drops the
 * notice; then, on the UI thread, the progress dialog ends and the row goes.
 */
class AcceptTask implements Runnable {
	final ChatNotificationAdapter adapter;
	final ChatNotice notice;
	final ProgressDialog progressDialog;

	AcceptTask(ChatNotificationAdapter adapter, ChatNotice notice, ProgressDialog progressDialog) {
		this.adapter = adapter;
		this.notice = notice;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		// The adapter's activity is null once the adapter is cleared; the dialog and row are then
		// left as they are.
		if (adapter.activity == null) {
			return;
		}
		// Dismissing the dialog and removing the row both change views, so they are posted to the
		// UI thread.
		adapter.activity.runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				adapter.removeItem(notice);
			}
		});
	}
}
