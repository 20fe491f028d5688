package com.lc.duelking.service;

import android.os.Binder;

/**
 * Hands bound in-process clients the service instance itself.
 */
public class MusicPlayerService$LocalBinder extends Binder {
	public MusicPlayerService$LocalBinder(MusicPlayerService paramMusicPlayerService) {
		this.service = paramMusicPlayerService;
	}
	
	public MusicPlayerService getService()
	{
		return this.service;
	}
	
	final MusicPlayerService service;
}
