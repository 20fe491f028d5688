package com.lc.duelking.ui;

import java.io.UnsupportedEncodingException;

import android.os.Bundle;
import android.widget.Toast;

import com.lc.duelking.business.UserBiz;
import com.lc.duelking.pay.PayCallback;

/**
 * Answer of a top-up payment: says how it ended, then asks the server for the balance
 * (USER_DETAIL; TopUpReceiver refreshes the header).
 */
class PayResultListener implements PayCallback {
	private final TopUpListActivity activity;

	PayResultListener(TopUpListActivity activity) {
		this.activity = activity;
	}

	public void onResult(int code, Bundle data) {
		String text;
		// Every code other than SUCCESS and CANCELLED counts as not done.
		switch (code) {
		case SUCCESS:
			text = "充值成功";
			break;
		case CANCELLED:
			text = "充值已取消";
			break;
		default:
			text = "充值未完成，卡钻未到账";
			break;
		}
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		// The balance is asked for whatever the outcome, a cancel included.
		try {
			UserBiz.getInstance().requestGetUserDetail();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
