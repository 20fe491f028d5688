package com.lc.duelking.service;

import android.media.MediaPlayer;

/**
 * End of a track: start it again while the music is on.
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicPlayerService service;

	public CompletionListener(MusicPlayerService service) {
		this.service = service;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// state 0 means play is wanted. seekTo(0) and then start loop the track; any other state
		// lets it stop at the end.
		if (service.state == 0) {
			mp.seekTo(0);
			mp.start();
		}
	}
}
