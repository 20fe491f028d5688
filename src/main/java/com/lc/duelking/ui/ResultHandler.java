/*
 * Drives a five-second label countdown on the result button by posting delayed messages to itself.
 * Codes 1002 and 1004 share one stop path that marks the activity finished and closes the dialog.
 */
package com.lc.duelking.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * GameResultActivity's countdown: 1001 starts it (displaySeconds on resultButton), 1 ticks each
 * second, 1002 (after 5 s) ends it and closes the result dialog, 1004 (onDestroy) stops everything.
 */
public class ResultHandler extends Handler {
	final GameResultActivity activity;

	public ResultHandler(GameResultActivity activity) {
		// Bound to the main looper so the button and dialog are touched on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			activity.displaySeconds = 5;
			activity.resultButton.setText("确定(" + activity.displaySeconds + ")");
			sendEmptyMessageDelayed(1, 1000);
			break;
		case 1:
			// Pre-decrement from 5 shows 4, 3, 2 and 1, then the plain label at 0, where no
			// further tick is posted.
			if (--activity.displaySeconds > 0) {
				activity.resultButton.setText("确定(" + activity.displaySeconds + ")");
				sendEmptyMessageDelayed(1, 1000);
			} else {
				activity.resultButton.setText("确定");
			}
			break;
		case 1002:
		case 1004:
			activity.isFinished = true;
			// Drops any pending tick and timeout so neither can relabel the button after the stop.
			removeMessages(1);
			removeMessages(1002);
			activity.resultButton.setText("确定");
			if (activity.resultDialog != null && activity.resultDialog.isShowing()) {
				activity.resultDialog.dismiss();
			}
			break;
		}
	}
}
