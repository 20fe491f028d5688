package com.lc.duelking.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lc.duelking.log.GLog;

/**
 * Connectivity changes seen by ListenNetStateService: remembers the network type and picks the
 * server host for it (the server setting still wins at each connect).
 */
public class NetStateReceiver extends BroadcastReceiver {
	private final ListenNetStateService service;

	public NetStateReceiver(ListenNetStateService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		// Stored even when there is no network, so the service sees a null networkInfo after a
		// loss.
		service.connectivityManager = connectivity;
		service.networkInfo = info;
		if (info == null || !info.isConnected()) {
			GLog.i("NetStateReceiver_gameking", 1, "no network");
			// No network: the type and host chosen last time are left as they were.
			service.isListening = false;
			return;
		}
		service.isListening = true;
		ListenNetStateService.networkType = info.getTypeName();
		// A subtype only means something on a mobile network; any other type passes -1.
		service.selectIpByNetworkType(info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtype() : -1);
	}
}
