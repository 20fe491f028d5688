/*
 * Checks the client's network path against a local GameServer. It covers registration and logon
 * results, player info and user detail, guest logon and logout, reconnects after the server drops
 * the connection, the end of reconnects on a deliberate close, and the heartbeat. Results are read
 * as what and arg1 pairs from a Recorder registered with MainApp.broadcastService and polled by
 * await while the main looper idles. Reconnect and heartbeat timing is driven by advancing the
 * main looper clock with idleFor, and server-side checks read sessions from server.state().
 */
package com.lc.duelking.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.HeartBeatBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import server.GameServer;
import server.Session;

/**
 * The client's network path (UserBiz → MsgService → socket → NetDispatcher → broadcast →
 * ServiceReceiver → Message) against the stand-in server on 127.0.0.1:8506.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNetTest {
	/**
	 * The tests that need server state return early when this is null, and the guest test skips
	 * its online checks.
	 */
	private static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Each test starts on a fresh connection (a deliberate close: no reconnect). */
	@After
	public void close() {
		// The 100 ms pause gives the close time to take effect before the next test connects.
		MsgService.getInstance().sendMessage(3, null);
		sleep(100);
	}

	/** Keeps what and arg1 of every Message the screens would get. */
	static class Recorder extends Handler {
		/**
		 * Each entry is {what, arg1}, copied out before the Message is recycled.
		 */
		final List<int[]> seen = new ArrayList<int[]>();

		Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			seen.add(new int[] { msg.what, msg.arg1 });
		}
	}

	private Recorder recorder() {
		Recorder r = new Recorder();
		MainApp.broadcastService.register("AppNetTest", r);
		return r;
	}

	/** A guest logs on and the server drops the connection; the guest's session once the app saw it. */
	private Session loseConnection(Recorder r) throws Exception {
		// Guest logon with the true flag. The server's session for the new uin is then closed from
		// the server side, and the app must report that as ERROR_NETWORK with arg1 -1.
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userLogin(key(), "123456", "123456", true);
		assertEquals(0, await(r, ServiceReceiver.LOGIN));
		Session s = server.state().session(PlayerSession.getInstance().getUserId());
		assertNotNull(s);
		s.connection.close();
		assertEquals(-1, await(r, ServiceReceiver.ERROR_NETWORK));
		return s;
	}

	/** Waits for a Message with that what; gives its arg1 (the result). */
	private static int await(Recorder r, int what) {
		// Same polling as in FriendsAppTest, about 5 s, but gives the stored arg1.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (int k = 0; k < r.seen.size(); k++) {
				if (r.seen.get(k)[0] == what) {
					return r.seen.remove(k)[1];
				}
			}
			sleep(25);
		}
		throw new AssertionError("no message " + what);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] key() {
		// Every logon and registration in this class uses the user login type.
		return PrefsHelper.LOGIN_TYPE_USER;
	}

	/**
	 * The fixed name means the first registration succeeds only on a server without that account.
	 * A second registration gives 2, a wrong password 1, and the right one 0. After
	 * registPlayInfo, the user detail shows the nickname, avatar 3 and 100 card diamonds.
	 */
	@Test
	public void registerRefusesATakenNameAndLogonChecksThePassword() throws Exception {
		Recorder r = recorder();
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userRegist(key(), "netuser01", "secret01");
		assertEquals(0, await(r, ServiceReceiver.REGIST));
		UserBiz.getInstance().userRegist(key(), "netuser01", "secret01");
		assertEquals(2, await(r, ServiceReceiver.REGIST));

		UserBiz.getInstance().userLogin(key(), "netuser01", "wrong001", false);
		assertEquals(1, await(r, ServiceReceiver.LOGIN));
		UserBiz.getInstance().userLogin(key(), "netuser01", "secret01", false);
		assertEquals(0, await(r, ServiceReceiver.LOGIN));
		int uin = PlayerSession.getInstance().getUserId();
		assertTrue(uin > 0);
		// The uin must also be stored in prefs under KEY_USER_ID.
		assertEquals(uin, PrefsHelper.getInstance(MainApp.getContext()).getInt(PrefsHelper.KEY_USER_ID, 0));

		UserBiz.getInstance().registPlayInfo("决斗者一", 1, (byte) 0, (short) 3, 0);
		assertEquals(0, await(r, ServiceReceiver.PLAYER_INFO));
		UserBiz.getInstance().requestGetUserDetail();
		assertEquals(0, await(r, ServiceReceiver.USER_DETAIL));
		assertEquals("决斗者一", PlayerSession.getInstance().getNickname());
		assertEquals(3, PlayerSession.getInstance().getAvatarId());
		assertEquals(100, PlayerSession.getInstance().getCardDiamonds());
	}

	@Test
	public void guestLogsOnAndLogoutTakesTheAccountOffline() throws Exception {
		Recorder r = recorder();
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userLogin(key(), "123456", "123456", true);
		assertEquals(0, await(r, ServiceReceiver.LOGIN));
		int uin = PlayerSession.getInstance().getUserId();
		assertTrue(server == null || server.state().isOnline(uin));

		// as MainApp.logout: LOGOUT, then close at once (the reply may not come back)
		UserBiz.getInstance().requestLogout();
		MsgService.getInstance().sendMessage(3, null);
		if (server != null) {
			// Up to 100 rounds of 20 ms for the server to mark the uin offline.
			for (int i = 0; i < 100 && server.state().isOnline(uin); i++) {
				sleep(20);
			}
			assertFalse(server.state().isOnline(uin));
		}
	}

	@Test
	public void aLostConnectionIsReconnected() throws Exception {
		if (server == null) {
			return;
		}
		Recorder r = recorder();
		loseConnection(r);
		// Each round advances the looper clock by 1 s, so delayed reconnect work can run, until
		// any Message is seen; at most 20 rounds.
		for (int i = 0; i < 20 && r.seen.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			sleep(50);
		}
		assertEquals(0, await(r, ServiceReceiver.RECONNECTED));
		assertTrue(server.state().isOnline(PlayerSession.getInstance().getUserId()));
	}

	@Test
	public void aCloseOnPurposeEndsTheReconnects() throws Exception {
		if (server == null) {
			return;
		}
		Session s = loseConnection(recorder());
		// as MainApp.logout while the reconnects run
		MsgService.getInstance().sendMessage(3, null);
		// Six simulated seconds of looper time, each followed by 100 ms of real time, give any
		// scheduled reconnect the chance to run before the check.
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			sleep(100);
		}
		// The server session of the dropped connection must still have a null connection after
		// those seconds.
		assertNull(s.connection);
	}

	@Test
	public void aHeartbeatGoesOutEvery30Seconds() throws Exception {
		if (server == null) {
			return;
		}
		Recorder r = recorder();
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userLogin(key(), "123456", "123456", true);
		assertEquals(0, await(r, ServiceReceiver.LOGIN));
		Session s = server.state().session(PlayerSession.getInstance().getUserId());
		// The test passes once the server session's lastSeen grows past this value.
		long before = s.lastSeen;
		// HeartBeatBiz counts real time (30 s); shortened here to keep the test short
		ReflectionHelpers.setStaticField(HeartBeatBiz.class, "INTERVAL_TIME", 300L);
		try {
			// Up to 40 rounds, each advancing the looper clock 1 s and sleeping 100 ms.
			for (int i = 0; i < 40 && s.lastSeen == before; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				sleep(100);
			}
		} finally {
			ReflectionHelpers.setStaticField(HeartBeatBiz.class, "INTERVAL_TIME", 30000L);
		}
		assertTrue(s.lastSeen > before);
	}
}
