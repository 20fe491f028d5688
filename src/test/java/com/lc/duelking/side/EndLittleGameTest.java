/*
 * Registers a fresh account on a locally started game server, logs it in and ends a mini-game,
 * checking that each of the three steps is answered by its broadcast with result code 0. A
 * receiver on the application records every matching broadcast as a string, and await polls that
 * list while draining the Robolectric main looper, so broadcasts queued there are delivered
 * between checks.
 */
package com.lc.duelking.side;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** The mini-game's end (GameBiz.endLittleGame) is answered by the server: the endlittlegame broadcast, result 0. */
@RunWith(RobolectricTestRunner.class)
public class EndLittleGameTest {
	@Test
	public void serverAnswersTheEnd() throws Exception {
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		// The result is checked for null before stopping below, so only a server this test got
		// back here is stopped at the end.
		GameServer server = GameServer.startUnlessRunning();
		final List<String> got = new ArrayList<String>();
		IntentFilter filter = new IntentFilter(ServiceReceiver.ACTION_LOGIN);
		filter.addAction(ServiceReceiver.ACTION_REGIST);
		filter.addAction(ServiceReceiver.ACTION_END_LITTLE_GAME);
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				// Each broadcast becomes "action code", with -1 when the result extra is absent,
				// so await can look for exact strings such as ACTION_LOGIN + " 0".
				got.add(i.getAction() + " " + i.getShortExtra(ServiceReceiver.EXTRA_RESULT_CODE, (short) -1));
			}
		}, filter);
		// Last five digits of the current time, e.g. a time ending in 12345 gives "mini12345", so
		// repeated runs against a server that stays up register different names.
		String name = "mini" + (System.currentTimeMillis() % 100000);
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "secret01");
		// Login is sent only after registration has been answered with 0, so the account exists
		// when the login reaches the server.
		await(got, ServiceReceiver.ACTION_REGIST + " 0");
		UserBiz.getInstance().userLogin(PrefsHelper.LOGIN_TYPE_USER, name, "secret01", false);
		await(got, ServiceReceiver.ACTION_LOGIN + " 0");
		GameBiz.getInstance().endLittleGame((byte) 1, (byte) 0);
		await(got, ServiceReceiver.ACTION_END_LITTLE_GAME + " 0");
		MsgService.getInstance().sendMessage(3, null);
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Up to 200 rounds of 25 ms, about five seconds, each idling the main looper; on failure the
	 * assertion shows every string received instead of the expected one.
	 */
	private static void await(List<String> got, String expected) throws Exception {
		for (int i = 0; i < 200 && !got.contains(expected); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, got.contains(expected) ? expected : got.toString());
	}
}
