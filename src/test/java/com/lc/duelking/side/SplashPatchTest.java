/*
 * Runs the splash screen against a local UpdateServer on port 8507, with external storage reported
 * mounted, and drives its dialogs through the Robolectric main looper. Each test tells the update
 * server what to announce through setNewest, then waits with waitDialog for the matching prompt.
 * The two video tests call CutsceneView's surface and completion callbacks by hand instead of
 * waiting for real playback.
 */
package com.lc.duelking.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.ui.CutsceneView;
import com.lc.duelking.ui.LogonActivity;
import com.lc.duelking.ui.SplashActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import server.UpdateServer;

/**
 * The splash's data patch: the update server names a newer data version, the phone is on a mobile
 * network, so the non-wifi prompt asks; on yes the patch downloads with progress, back asks to
 * terminate or continue, and when it is stored the splash goes on to log on. The intro video's end
 * goes on to log on too.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPatchTest {
	/**
	 * A new server for each test, started in start and stopped in stop.
	 */
	private UpdateServer updates;

	@Before
	public void start() throws Exception {
		// Points the splash's update check at the loopback address where UpdateServer listens.
		System.setProperty("duelking.server", "127.0.0.1");
		updates = new UpdateServer(8507);
		updates.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Reports 1 << 20 = 1,048,576 blocks for the external storage directory, with 1 << 19 =
		// 524,288 free and available, so space queries on it return these counts.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	@After
	public void stop() {
		updates.stop();
	}

	/**
	 * Up to 100 rounds: each sleeps 50 ms of real time for background work, then advances the main
	 * looper 500 ms of virtual time, and returns the latest AlertDialog once it is showing with a
	 * message containing the text.
	 */
	private AlertDialog waitDialog(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && shadowOf(d).getMessage().toString().contains(text)) {
				return d;
			}
		}
		throw new AssertionError("no dialog " + text);
	}

	@Test
	public void patchOnMobileNetwork() throws Exception {
		// A 3 * 1024 * 1024 = 3,145,728 byte patch with id 77; divided by 1,048,576 this is the
		// "3.0M" the prompt must name, and 77 is the file name checked at the end.
		updates.setNewest(null, "2.1", false, new byte[3 * 1024 * 1024], 77);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog prompt = waitDialog("确定要在非wifi环境下，下载3.0M大小的升级包吗？");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定 (the click arrives as a message)
		// Stepping one task at a time, at most 20, stops as soon as state reads 3, so the back
		// press below is handled in that state and not after later tasks have run.
		for (int i = 0; i < 20 && splash.state != 3; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals(3, splash.state);
		splash.onBackPressed();
		AlertDialog terminate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定终止更新并退出游戏吗？", shadowOf(terminate).getMessage().toString());
		terminate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 继续
		Intent next = null;
		// The download runs off the main thread, so real sleeps alternate with virtual looper time
		// until some activity is started, for at most about five seconds of real time.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(100, ((ProgressBar) splash.findViewById(R.id.update_progress_bar)).getProgress());
		assertEquals("更新完成", ((TextView) splash.findViewById(R.id.textView)).getText().toString());
		// The stored file must be exactly the size the server sent.
		assertTrue(new File(splash.getFilesDir(), "patch_77.bin").length() == 3 * 1024 * 1024);
		assertFalse(MainApp.updating);
	}

	@Test
	public void newerAppHintOfficialSiteButton() throws Exception {
		// Announces a newer app version "9.0.0" and no patch data, so the splash shows the
		// new-version hint instead of the download prompt.
		updates.setNewest("9.0.0", null, true, null, 0);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog hint = waitDialog("发现新版本9.0.0");
		assertEquals("退出", hint.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 官网下载 (exit would end the process)
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button's handling is posted, so the looper is idled before checking that
		// the splash is finishing.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void introVideoSurfaceAgainReleasesThePlayerBefore() throws Exception {
		// Every media source reports 5000 ms of duration and no preparation delay in Robolectric's
		// shadow player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		CutsceneView video = splash.findViewById(R.id.cutsceneView);
		SurfaceHolder holder = ((SurfaceView) splash.findViewById(R.id.surfaceView)).getHolder();
		// The private player field is read by reflection to keep the first instance before the
		// second surfaceCreated replaces it.
		Field player = CutsceneView.class.getDeclaredField("mediaPlayer");
		player.setAccessible(true);
		video.playVideo();
		video.surfaceCreated(holder);
		MediaPlayer first = (MediaPlayer) player.get(video);
		video.surfaceCreated(holder); // back from the background
		// END is the shadow player's state after release, so the first player must have been
		// released when the surface came again.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void introVideoTouchGoesOnToLogon() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		CutsceneView video = splash.findViewById(R.id.cutsceneView);
		SurfaceView surface = splash.findViewById(R.id.surfaceView);
		video.playVideo();
		// Calls every callback registered on the fake holder rather than CutsceneView's method
		// alone, so whatever the view registered sees the surface.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(surface.getHolder()); // the window's surface is there: the player is prepared
		}
		video.onCompletion(null); // the video's end
		// Idling runs the work posted by the completion before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
	}
}
