/*
 * Stores the bound music service in the static MainApp.musicService and resets it on disconnect;
 * this and MusicBindConnection both write that one shared field.
 */
package com.lc.duelking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lc.duelking.service.MusicPlayerService;

/**
 * MainApp's musicConnection field: the same binding as MusicBindConnection.
 */
public class MusicServiceConnection implements ServiceConnection {
	private final MainApp app;

	public MusicServiceConnection(MainApp app) {
		this.app = app;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Only the service's own local binder yields the instance; any other binder is skipped.
		if (service instanceof MusicPlayerService.LocalBinder) {
			MainApp.musicService = ((MusicPlayerService.LocalBinder) service).getService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		MainApp.musicService = null;
	}
}
