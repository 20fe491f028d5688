package com.lc.duelking.service;

import android.media.MediaPlayer;

/**
 * A prepared player starts at once if play() was asked for.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
	final MusicPlayerService service;

	public PreparedListener(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (service.state == 0 && !mp.isPlaying()) {
			mp.start();
		}
	}
}
