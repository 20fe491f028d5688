package com.lc.duelking.ui;

import java.io.UnsupportedEncodingException;

import android.content.DialogInterface;

/**
 * "是" of the purchase confirmation: buys the selected package (BUY_MALL_PKG) and shows the
 * loader until the reply.
 */
class ConfirmPurchaseListener implements DialogInterface.OnClickListener {
	private final StoreActivity activity;

	ConfirmPurchaseListener(StoreActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Nothing selected: no request is sent.
		if (activity.selectedItem == null) {
			return;
		}
		try {
			activity.mallBiz.requestBuyMallPkg(activity.selectedItem.id);
			// The loader is shown only if the request went out without an encoding error.
			activity.progressDialog.show(activity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
