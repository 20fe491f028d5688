package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.business.impl.SystemBizImpl;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.Account;
import server.GameServer;

/**
 * Shared steps of the card screen tests: the stand-in server, a new account logged on
 * through UserBiz and MsgService, the shipped card catalogue in the local database, and waiting
 * for replies while the main looper runs.
 */
public final class CardsTestSupport {
	static GameServer server;

	private CardsTestSupport() {
	}

	/**
	 * Starts the stand-in server on 127.0.0.1:8506; the tests read its accounts, so when another
	 * process holds the port (another run of the tests) they wait for it (at most 2 minutes).
	 */
	static void startServer() throws Exception {
		// Must be set before the client connects.
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		// 240 rounds of 500 ms is the 2-minute limit.
		for (int i = 0; i < 240 && server == null; i++) {
			// The port can still be taken between this check and start; the IOException then stops
			// this instance and the loop tries again.
			if (!GameServer.isRunning(GameServer.PORT)) {
				GameServer s = new GameServer();
				s.setLogging(false);
				try {
					s.start();
					// Set only after a successful start, so stopServer only stops a server this
					// class started.
					server = s;
					return;
				} catch (java.io.IOException e) {
					s.stop();
				}
			}
			sleep(500);
		}
		throw new AssertionError("127.0.0.1:" + GameServer.PORT + " stays taken by another process");
	}

	static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Lets the main looper run (broadcasts, handlers, AsyncTask results) for about ms. */
	static void run(long ms) {
		// Steps of 50 ms, rounded up: 120 gives 3 steps (150 ms), 0 gives none.
		for (long t = 0; t < ms; t += 50) {
			// The looper clock and real time both advance, so delayed posts and network threads
			// both move on.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(50);
		}
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	static void until(String what, Callable<Boolean> condition) throws Exception {
		// 200 rounds of 50 ms is about 10 s, plus the time spent checking the condition.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			sleep(50);
		}
		throw new AssertionError("timed out waiting: " + what);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchecked; the thread's interrupt flag is not set again.
			throw new RuntimeException(e);
		}
	}

	/** The shipped catalogue, the starter deck and the five card groups, as at a first start. */
	static void loadCatalogue() {
		SystemBizImpl systemBiz = new SystemBizImpl();
		systemBiz.setSystemDataLoadListener(() -> {
		});
		systemBiz.loadSystemData();
	}

	/** Registers a new account, logs it on and reads its details; returns the server's account. */
	static Account login(String prefix) throws Exception {
		assertEquals(0, MsgServiceSupport.connect());
		// A suffix of up to five digits keeps runs against the same server apart; collisions
		// remain possible.
		String name = prefix + (System.nanoTime() % 100000);
		final int[] uin = { 0 };
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "secret01");
		// When this process started no server, there is nothing to check and the wait ends at
		// once.
		until("registered", () -> server == null || server.state().account(name) != null);
		UserBiz.getInstance().userLogin(PrefsHelper.LOGIN_TYPE_USER, name, "secret01", false);
		until("logged on", () -> name.equals(PlayerSession.getInstance().getAccount())
				&& PlayerSession.getInstance().getPlayerKey() != null);
		uin[0] = PlayerSession.getInstance().getUserId();
		// -1 marks the value as unread, so the wait below passes only after a detail reply sets 0
		// or more.
		PlayerSession.getInstance().setCardDiamonds(-1);
		UserBiz.getInstance().requestGetUserDetail();
		until("user detail", () -> PlayerSession.getInstance().getCardDiamonds() >= 0);
		// Null when no server was started in this process.
		Account account = server == null ? null : server.state().account(uin[0]);
		if (account != null) {
			assertEquals(name, account.name);
		}
		return account;
	}

	/** Drops the database helper and the card singleton, which each test's new files need fresh. */
	public static void releaseDatabase() throws Exception {
		Field helper = OpenHelperManager.class.getDeclaredField("helper");
		helper.setAccessible(true);
		// releaseHelper is repeated until the static helper field is null, since one call may only
		// drop one use of it.
		while (helper.get(null) != null) {
			OpenHelperManager.releaseHelper();
		}
		Field instance = CardBizImpl.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
