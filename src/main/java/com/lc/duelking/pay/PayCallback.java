package com.lc.duelking.pay;

import android.os.Bundle;

/**
 * Answer of the pay channel (PayManager). The channel here never takes money: pay answers FAILED,
 * queryPayState NOT_PAID, and onExit asks the player and answers EXIT or CANCELLED.
 */
public interface PayCallback {
	int SUCCESS = 0;
	int FAILED = 1;
	int CANCELLED = 2;
	int EXIT = 3;
	int NOT_PAID = 4;

	/**
	 * code is one of the constants above. data is null except for a pay answer, which hands back
	 * the caller's Bundle.
	 */
	void onResult(int code, Bundle data);
}
