/*
 * Checks app start-up with Robolectric: the application object is MainApp with its broadcast
 * service ready, the splash screen reaches LogonActivity, and the logon screen rejects bad input
 * one rule at a time before a click on register opens RegistActivity.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLeadsToLogon() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
		assertNotNull(MainApp.broadcastService);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent next = null;
		// Each round sleeps 100 ms of real time, then advances the main looper's clock 500 ms. At
		// most 100 rounds run, after which a still-null next fails the assertion.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(LogonActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logonChecksItsInput() {
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		EditText name = logon.findViewById(R.id.editTextUsername);
		EditText password = logon.findViewById(R.id.editTextPassword);
		// The checks come in a fixed order: empty name, empty password, name under six characters,
		// password under six.
		logon.findViewById(R.id.imgbtnLogin).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("player01");
		logon.findViewById(R.id.imgbtnLogin).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Each later case fills the earlier fields so only one rule fails. "abc" has 3 characters,
		// under the six the rule needs.
		name.setText("abc");
		password.setText("secret01");
		logon.findViewById(R.id.imgbtnLogin).performClick();
		assertEquals("用户名不能少于六位", ShadowToast.getTextOfLatestToast());
		name.setText("player01");
		password.setText("abc");
		logon.findViewById(R.id.imgbtnLogin).performClick();
		assertEquals("密码不能少于六位", ShadowToast.getTextOfLatestToast());
		// The register button opens RegistActivity without any input check.
		logon.findViewById(R.id.imgbtnRegesite).performClick();
		assertEquals(RegistActivity.class.getName(),
				shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
	}
}
