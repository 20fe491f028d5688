/*
 * Bound service that plays looping background music through one static MediaPlayer. onCreate
 * builds the player, clients reach the service through LocalBinder, and play, pause, resume and
 * setInGame drive it, with state at 0 while playing, 1 once paused and -1 before either.
 * pause(false) queues message 1 on the handler for 1.5 seconds later instead of pausing the
 * player, and resume and onDestroy remove that message.
 */
package com.lc.duelking.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.lc.duelking.R;

public class MusicPlayerService extends Service {
	private final IBinder binder = new LocalBinder(this);
	static MediaPlayer player = null;
	public int state = -1;
	MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	
	private void sendAction(String action)
	{
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}
	
	public void play()
	{
		this.state = 0;
		player.start();
		player.setLooping(true);
	}
	
	public void setState(int state)
	{
		this.state = state;
	}
	
	public void pause(boolean immediately)
	{
		this.state = 1;
		if (!immediately) {
			// The player is not paused here; since state is already 1, a resume() within the 1500
			// ms removes message 1 and calls play().
			this.handler.sendEmptyMessageDelayed(1, 1500L);
		}
		else {
			player.pause();
		}
	}
	
	public boolean isPlaying()
	{
		return player.isPlaying();
	}
	
	/**
	 * Raw resources of the tracks; 0 is the background music of the screens.
	 */
	static final int[] TRACKS = { R.raw.bg_music };
	int currentTrack = 0;
	boolean inGame = false;
	
	/**
	 * Starts again after pause(), if the music was paused.
	 */
	public void resume()
	{
		// Only the paused state restarts playback; in state 0 or -1 nothing happens.
		if (this.state == 1) {
			this.handler.removeMessages(1);
			play();
		}
	}
	
	/**
	 * Switches to another track; the same track keeps playing where it is.
	 */
	public void selectTrack(int track)
	{
		if (track < 0 || track >= TRACKS.length || track == this.currentTrack) {
			return;
		}
		boolean wasPlaying = player.isPlaying();
		// The new player is created before the old one is released, so if create returns null the
		// current track keeps playing.
		MediaPlayer next = MediaPlayer.create(this, TRACKS[track]);
		if (next == null) {
			return;
		}
		player.release();
		player = next;
		player.setOnPreparedListener(this.preparedListener);
		player.setOnCompletionListener(this.completionListener);
		this.currentTrack = track;
		if (wasPlaying) {
			play();
		}
	}
	
	/**
	 * The duel screen has its own sounds: the music pauses while in game.
	 */
	public void setInGame(boolean inGame)
	{
		this.inGame = inGame;
		if (inGame && player.isPlaying()) {
			pause(true);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return this.binder;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		player = MediaPlayer.create(this, R.raw.bg_music);
		player.setOnPreparedListener(this.preparedListener);
		player.setOnCompletionListener(this.completionListener);
	}
	
	@Override
	public void onDestroy()
	{
		// Pending message 1 is removed before release so that no queued message reaches the
		// handler after the player is freed.
		this.handler.removeMessages(1);
		player.release();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service if its process is killed while the
		// service is started.
		return START_STICKY;
	}
	
	DelayedPlayHandler handler = new DelayedPlayHandler(this);
	
	public MusicPlayerService() {}

	public static class LocalBinder extends Binder {
		public LocalBinder(MusicPlayerService service) {
			this.service = service;
		}
	
		public MusicPlayerService getService()
		{
			return this.service;
		}
	
		final MusicPlayerService service;
	}
}
