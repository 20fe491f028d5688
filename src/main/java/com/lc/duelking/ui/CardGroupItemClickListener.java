package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the ready screen's deck dialog: that deck is chosen (if it is open) and the dialog
 * closes.
 */
public class CardGroupItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Held to reach selectCardGroup and the dialog on each tap.
	 */
	final GameReadyActivity activity;

	public CardGroupItemClickListener(GameReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The deck is chosen first, so it is chosen even when no dialog is held.
		activity.selectCardGroup(position);
		if (activity.cardGroupDialog != null) {
			activity.cardGroupDialog.dismiss();
		}
	}
}
