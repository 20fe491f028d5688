package com.lc.duelking;

import android.os.Bundle;

import com.lc.duelking.log.GLog;
import com.lc.duelking.pay.PayCallback;

/**
 * MainApp's second pay callback: it only logs the answer.
 */
public class AlternatePayCallback implements PayCallback {
	@Override
	public void onResult(int code, Bundle data) {
		// Only the code is logged. The data bundle is ignored.
		GLog.i("MainApp_gameking", 1, "alternate pay result " + code);
	}
}
