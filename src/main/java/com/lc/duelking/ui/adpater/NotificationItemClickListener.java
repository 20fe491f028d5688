/*
 * Turns a tap on a notice row into a two-button dialog whose answers pass the tapped position to
 * the adapter's acceptRequest or ignoreRequest.
 */
package com.lc.duelking.ui.adpater;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a notice asks whether to accept or ignore the request.
 */
class NotificationItemClickListener implements AdapterView.OnItemClickListener {
	final ChatNotificationAdapter adapter;

	NotificationItemClickListener(ChatNotificationAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Without an activity there is no context to build the dialog on, so the tap does nothing.
		if (adapter.activity == null) {
			return;
		}
		// The position is captured at tap time and used as it stands when either button is
		// pressed.
		new AlertDialog.Builder(adapter.activity).setMessage("是否同意该请求?")
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						adapter.acceptRequest(position);
					}
				}).setNegativeButton("忽略", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						adapter.ignoreRequest(position);
					}
				}).show();
	}
}
