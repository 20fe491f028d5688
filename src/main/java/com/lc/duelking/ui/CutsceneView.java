/*
 * Plays a video bundled as an app resource on the SurfaceView child with id surfaceView, which
 * must be in the inflated layout. playVideo makes the view visible and prepares a MediaPlayer at
 * once if the surface exists; otherwise it sets playPending so that surfaceCreated does it later.
 * Playback starts only after both onPrepared and onVideoSizeChanged have fired; whichever comes
 * second calls startPlayback. Touching the surface or reaching the end calls the completion
 * listener. The surface callback is added only by resume, so the host must call resume for
 * surfaceCreated to reach this view, and must call release at the end.
 */
package com.lc.duelking.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lc.duelking.R;

import java.io.File;

public class CutsceneView extends FrameLayout implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		View.OnTouchListener {
	private static final String TAG = CutsceneView.class.getSimpleName();
	/**
	 * Application context, so the view keeps no activity reference; release sets it to null, after
	 * which playVideo must not be called.
	 */
	private Context appContext;

	private CutsceneCompleteListener completeListener;

	/**
	 * videoSizeKnown and prepared must both be true before startPlayback runs.
	 */
	private boolean videoSizeKnown;

	private boolean prepared;

	private MediaPlayer mediaPlayer;

	private SurfaceView surfaceView;

	private SurfaceHolder surfaceHolder;

	private boolean surfaceReady;

	/**
	 * Set when playVideo runs before the surface exists; surfaceCreated checks it.
	 */
	private boolean playPending;

	private int videoWidth;
	private int videoHeight;

	public CutsceneView(Context context) {
		super(context);
		appContext = context.getApplicationContext();
	}

	public CutsceneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		appContext = context.getApplicationContext();
	}

	public CutsceneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		appContext = context.getApplicationContext();
	}

	/**
	 * creates the media player for the bundled cutscene video (releasing the one
	 * before) and prepares it on the current surface holder
	 */
	private void prepareMediaPlayer() {
		try {
			// Any earlier player is stopped and released first, so repeated calls keep only one
			// player.
			releaseMediaPlayer();
			mediaPlayer = new MediaPlayer();
			// Needs surfaceHolder from surfaceCreated; both callers reach this only after
			// surfaceReady is true.
			mediaPlayer.setDisplay(surfaceHolder);
			Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://" + appContext.getPackageName() + File.separator
					+ "2131034113");
			mediaPlayer.setDataSource(appContext, uri);
			// prepare() blocks until the player is ready; any exception in this block is only
			// logged, and no playback starts.
			mediaPlayer.prepare();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
		} catch (Exception e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void startPlayback() {

		// Fixes the surface to the video's pixel size, as reported by onVideoSizeChanged, before
		// playback starts.
		surfaceView.getHolder().setFixedSize(videoWidth, videoHeight);
		mediaPlayer.start();
	}

	protected void attachListeners() {
		surfaceView.setOnTouchListener(this);
		surfaceView.getHolder().addCallback(this);
	}

	protected void detachListeners() {

		// Pauses rather than releases the player, so resume can re-attach the listeners to the
		// same player.
		if (mediaPlayer != null)
			mediaPlayer.pause();
		surfaceView.setOnTouchListener(null);
		surfaceView.getHolder().removeCallback(this);
	}

	protected void releaseResources() {
		releaseMediaPlayer();
		appContext = null;
		completeListener = null;
	}

	/*
	 * call this method to show the view and play the video
	 */
	public void playVideo() {
		setVisibility(View.VISIBLE);
		if (surfaceReady) {
			prepareMediaPlayer();
		} else {
			playPending = true;
		}
	}

	/*
	 * the complete listener is called back when the video finishes
	 */
	public void onCompletion(MediaPlayer mp) {
		if (completeListener != null)
			completeListener.onComplete();
	}

	/*
	 * called after the view is inflated on screen
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		// The push-buffer type is what older platform versions need to show MediaPlayer output on
		// a SurfaceView.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void onPrepared(MediaPlayer mp) {
		// Playback still waits until onVideoSizeChanged has also set videoSizeKnown.
		prepared = true;
		if (prepared && videoSizeKnown) {
			startPlayback();
		}
	}

	/*
	 * stop video playback
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// A touch skips the cutscene: the player is paused and released, and then the listener is
		// told as if the video had ended.
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		releaseMediaPlayer();
		// mediaPlayer is already null after release; onCompletion does not use its argument.
		onCompletion(mediaPlayer);
		// Removing the touch listener keeps a second touch from calling the listener again.
		surfaceView.setOnTouchListener(null);
		return true;
	}

	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoSizeKnown = true;
		videoWidth = width;
		videoHeight = height;
		if (prepared && videoSizeKnown) {
			startPlayback();
		}
	}

	/*
	 * Set the complete listener to receive a message when video playback is
	 * completed
	 */
	public void setOnCompleteListener(CutsceneCompleteListener listener) {
		completeListener = listener;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is stored for prepareMediaPlayer, and a pending playVideo request is carried
		// out now.
		surfaceHolder = holder;
		surfaceReady = true;
		if (playPending) {
			prepareMediaPlayer();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public void pause() {
		detachListeners();
	}

	public void resume() {
		attachListeners();
	}

	public void release() {
		releaseResources();
	}
}
