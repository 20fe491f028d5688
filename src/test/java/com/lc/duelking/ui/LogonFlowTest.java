package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.duelking.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountCommands;
import server.GameServer;

/** Register, log on, pass the notice screen and reach the main screen, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class LogonFlowTest {
	private static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("duelking.server", "127.0.0.1");
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Polls up to 100 times, with 100 ms of sleep and 100 ms of looper time each, for about 10 s;
	 * intents for any other screen are consumed and skipped, and on timeout the latest toast goes
	 * into the failure message.
	 */
	static Intent waitForStart(Activity from, String className) throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(className)) {
				return next;
			}
		}
		throw new AssertionError("no " + className + ", last toast: " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpOpensTheGuideAndExitAsks() {
		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		logon.findViewById(R.id.imgbtnZhinan).performClick();
		// The guide button starts the introduction screen, while the exit button only shows a
		// confirmation dialog whose message is checked.
		assertEquals(FreshmanIntroductionActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
		logon.findViewById(R.id.imgbtnEgs).performClick();
		assertEquals("确定要退出游戏吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void registerLogonNoticeMain() throws Exception {
		// The clock's nanoseconds mod 100000 make a clash with an account from an earlier run
		// unlikely.
		String name = "player" + (System.nanoTime() % 100000);
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) regist.findViewById(2131624200)).setText(name);
		((EditText) regist.findViewById(2131624201)).setText("secret01");
		((EditText) regist.findViewById(2131624203)).setText("secret01");
		// Once the form is filled and submitted, the registration screen must start the logon
		// screen.
		regist.findViewById(2131624204).performClick();
		waitForStart(regist, LogonActivity.class.getName());

		LogonActivity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
		((EditText) logon.findViewById(R.id.editTextUsername)).setText(name);
		((EditText) logon.findViewById(R.id.editTextPassword)).setText("wrong01");
		logon.findViewById(R.id.imgbtnLogin).performClick();
		// Polls about 5 s for the wrong-password toast; if it never comes, the assertion below
		// fails.
		for (int i = 0; i < 50 && !"用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) logon.findViewById(R.id.editTextPassword)).setText("secret01");
		logon.findViewById(R.id.imgbtnLogin).performClick();
		// The returned intent builds the notice screen, so that screen starts with whatever the
		// logon screen put in it.
		Intent notice = waitForStart(logon, NoticeActivity.class.getName());

		NoticeActivity noticeScreen = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
		// The notice text must equal the server's NOTICE constant exactly.
		assertEquals(AccountCommands.NOTICE, ((TextView) noticeScreen.findViewById(R.id.announce_text)).getText().toString());
		noticeScreen.findViewById(R.id.return_button).performClick();
		waitForStart(noticeScreen, MainHomeActivity.class.getName());

		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		String header = ((TextView) home.findViewById(R.id.naviHashInfo)).getText().toString();
		// The header must contain the new account's name, which shows that the session carried
		// through to the main screen.
		assertTrue(header, header.contains(name));
		assertNotNull(((TextView) home.findViewById(R.id.naviMagicalStond)).getText());
	}
}
