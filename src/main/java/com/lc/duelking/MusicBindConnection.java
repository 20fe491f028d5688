/*
 * Keeps MainApp's static musicService pointing at the bound music service while the binding lasts,
 * and clears it when the connection drops.
 */
package com.lc.duelking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lc.duelking.service.MusicPlayerService;

/**
 * Binds MainApp to the music service: MainApp.musicService is the service while bound.
 */
public class MusicBindConnection implements ServiceConnection {
	private final MainApp app;

	public MusicBindConnection(MainApp app) {
		this.app = app;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A binder of any other type is ignored and leaves musicService as it was.
		if (service instanceof MusicPlayerService.LocalBinder) {
			MainApp.musicService = ((MusicPlayerService.LocalBinder) service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Null tells readers of the field the service is gone.
		MainApp.musicService = null;
	}
}
