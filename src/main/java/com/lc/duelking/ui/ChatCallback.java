package com.lc.duelking.ui;

import android.os.Bundle;

import com.lc.duelking.pay.PayCallback;

/**
 * The pay callback the ready screen registers when its start button carries a TextView tag. The
 * answer changes nothing on the ready screen.
 */
public class ChatCallback implements PayCallback {
	final GameReadyActivity activity;

	public ChatCallback(GameReadyActivity activity) {
		this.activity = activity;
	}

	/**
	 * Neither code nor data is read.
	 */
	@Override
	public void onResult(int code, Bundle data) {
	}
}
