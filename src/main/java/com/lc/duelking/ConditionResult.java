package com.lc.duelking;

import android.os.Bundle;

import com.lc.duelking.log.GLog;
import com.lc.duelking.pay.PayCallback;

/**
 * MainApp's default pay callback: it only logs the answer (nothing pays here).
 */
public class ConditionResult implements PayCallback {
	@Override
	public void onResult(int code, Bundle data) {
		// Only the code is logged. The data bundle is ignored.
		GLog.i("MainApp_gameking", 1, "pay result " + code);
	}
}
