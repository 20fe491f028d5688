package com.example.gameking;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.duelking.business.GameBiz;

/**
 * The network test window's handler: message 1 (refresh) shows the ids the replies gave (own and
 * other uin, own player id, table and seat) in the status view.
 */
public class WatcherHandler extends Handler {
	private final WeakReference<TestWatcherActivity> ref;

	public WatcherHandler(TestWatcherActivity activity) {
		super(Looper.getMainLooper());
		ref = new WeakReference<TestWatcherActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		TestWatcherActivity activity = ref.get();
		if (activity == null || msg.what != activity.refreshMessage || activity.statusView == null) {
			return;
		}
		activity.statusText = "ourUin=" + GameBiz.ourUin + " ,otherUin=" + GameBiz.otherUin + " ,playerid="
				+ GameBiz.ourplayerid + " ,table=" + GameBiz.m_sTableID + " ,seat=" + GameBiz.m_sSeatID;
		activity.statusView.setText(activity.statusText);
	}
}
