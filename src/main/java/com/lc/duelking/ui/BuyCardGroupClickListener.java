package com.lc.duelking.ui;

import android.content.DialogInterface;

/**
 * "Yes" of the card group screen's purchase dialog: asks the server to open one more card group
 * for 2000 diamonds (BUY_CARD_GROUP).
 */
public class BuyCardGroupClickListener implements DialogInterface.OnClickListener {
	final CardGroupActivity activity;

	public BuyCardGroupClickListener(CardGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Progress is shown before the request goes out; an exception from either is only printed.
		try {
			activity.progressDialog.show(activity);
			activity.cardBiz.requestBuyCardGroup();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
