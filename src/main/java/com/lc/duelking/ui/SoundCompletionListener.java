package com.lc.duelking.ui;

import android.media.MediaPlayer;

/**
 * Releases the ready screen's notice sound when it has played.
 */
public class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
	final GameReadyActivity activity;

	public SoundCompletionListener(GameReadyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releasing the player and clearing the field happen together under the activity's lock.
		synchronized (activity) {
			try {
				mp.release();
			} catch (Exception e) {
				// released already
			}
			// The field is cleared only while it still holds this player, so a newer one set
			// meanwhile stays.
			if (activity.soundPlayer == mp) {
				activity.soundPlayer = null;
			}
		}
	}
}
