package com.lc.duelking.service;

import android.os.Handler;
import android.os.Message;

/**
 * 1, sent 1.5 s after pause(false): pauses the player unless play() came in between (so moving
 * from screen to screen does not break the music).
 */
public class DelayedPlayHandler extends Handler {
	final MusicPlayerService service;

	public DelayedPlayHandler(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// state 1 means a pause is pending. If play() put state back to 0 within the delay, this
		// message does nothing.
		if (msg.what == 1 && service.state == 1 && MusicPlayerService.player != null
				&& MusicPlayerService.player.isPlaying()) {
			MusicPlayerService.player.pause();
		}
	}
}
