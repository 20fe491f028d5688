package com.lc.duelking.pay;

import android.content.DialogInterface;

/**
 * A button of the exit dialog: passes its answer (EXIT or CANCELLED) to the caller's callback.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final PayCallback callback;
	private final int code;

	ExitConfirmListener(PayCallback callback, int code) {
		this.callback = callback;
		this.code = code;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes before the answer goes out, on either button. With a null callback the
		// click only closes it.
		dialog.dismiss();
		if (callback != null) {
			callback.onResult(code, null);
		}
	}
}
