package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.util.PrefsHelper;

import server.Account;
import server.GameServer;

/**
 * For the mall, card box, top-up, ranking and system message tests: the stand-in server on
 * 127.0.0.1:8506 (started here unless one already listens), a connected client logged in to a
 * fresh account, and waiting for the Messages the screens get.
 */
class MallServerSupport {
	static GameServer server;

	static void startServer() throws Exception {
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		// May leave server null; stopServer and login both allow for that.
		server = GameServer.startUnlessRunning();
	}

	static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * The card catalogue in this test's database: the helper and the CardBizImpl of an earlier
	 * test (bound to its files) are dropped first.
	 */
	static void loadCards() throws Exception {
		// Released before loading, so the catalogue goes into this test's files.
		CardsTestSupport.releaseDatabase();
		CardsTestSupport.loadCatalogue();
	}

	/** Keeps what and arg1 of every Message the screens would get. */
	static class Recorder extends Handler {
		final List<int[]> seen = new ArrayList<int[]>();

		Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what and arg1 are kept; anything else the Message carries is dropped.
			seen.add(new int[] { msg.what, msg.arg1 });
		}
	}

	static Recorder recorder(String key) {
		Recorder r = new Recorder();
		// Unregistered first, so only this recorder is kept under the key.
		MainApp.broadcastService.unregister(key);
		MainApp.broadcastService.register(key, r);
		return r;
	}

	/** Registers and logs in a new account, and reads its detail into PlayerSession. */
	static Account login(Recorder r, String name) throws Exception {
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "secret01");
		// Each await consumes the message it matched; 0 means success.
		assertEquals(0, await(r, ServiceReceiver.REGIST));
		UserBiz.getInstance().userLogin(PrefsHelper.LOGIN_TYPE_USER, name, "secret01", false);
		assertEquals(0, await(r, ServiceReceiver.LOGIN));
		// Null when no server was started here.
		Account a = server == null ? null : server.state().account(name);
		return a;
	}

	/** Asks for the player's detail (diamonds, power) and waits for it. */
	static void refreshDetail(Recorder r) throws Exception {
		UserBiz.getInstance().requestGetUserDetail();
		assertEquals(0, await(r, ServiceReceiver.USER_DETAIL));
	}

	/** Waits for a Message with that what; gives its arg1 (the result). */
	static int await(final Recorder r, final int what) {
		final int[] arg = new int[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Only the first match is removed, so a later await for the same what waits for a
				// new Message; others stay queued.
				for (int k = 0; k < r.seen.size(); k++) {
					if (r.seen.get(k)[0] == what) {
						arg[0] = r.seen.remove(k)[1];
						return true;
					}
				}
				return false;
			}
		});
		return arg[0];
	}

	/** Runs the main looper until the condition holds (5 s at most). */
	static void until(Callable<Boolean> condition) {
		try {
			// 200 rounds of 25 ms is the 5 s limit.
			for (int i = 0; i < 200; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(25);
			}
		} catch (Exception e) {
			// Checked exceptions from the condition or the sleep are rethrown unchecked.
			throw new RuntimeException(e);
		}
		throw new AssertionError("timed out");
	}
}
