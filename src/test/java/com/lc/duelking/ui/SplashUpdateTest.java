/*
 * Runs SplashActivity against an UpdateServer on port 8507 of localhost, which is started fresh
 * before each test and stopped after it. With no newer version set, the splash goes on to
 * LogonActivity. After setNewest offers 9.0.0, it shows an AlertDialog instead.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.UpdateServer;

/** The splash screen's update check against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateTest {
	private UpdateServer updates;

	@Before
	public void start() throws Exception {
		// Set before any splash is built, so its update check goes to the local host.
		System.setProperty("duelking.server", "127.0.0.1");
		updates = new UpdateServer(8507);
		updates.start();
	}

	@After
	public void stop() {
		updates.stop();
	}

	private void idle() throws Exception {
		// The sleep gives the update check real time to answer. idleFor then moves the main
		// looper's clock 500 ms so delayed posts run.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void noNewerVersionGoesOnToLogon() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		// At most 100 rounds of idle, about ten seconds of real waiting. If nothing starts, next
		// stays null and the assertion throws a NullPointerException.
		for (int i = 0; i < 100 && next == null; i++) {
			idle();
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void newerAppShowsTheHint() throws Exception {
		updates.setNewest("9.0.0", null, true, null, 0);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Polls until a dialog exists or the rounds run out, and assertNotNull then tells the two
		// cases apart.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
			idle();
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
	}
}
