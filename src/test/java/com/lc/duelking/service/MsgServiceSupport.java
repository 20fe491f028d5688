package com.lc.duelking.service;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.lc.duelking.net.SocketStateListener;

/**
 * For the tests that connect the app to the stand-in server: a fresh connection. The connection an
 * earlier test left is closed first (which ends its reconnects too), and a connect told -111
 * (another one still pending) is asked again.
 */
public class MsgServiceSupport {
	/** The status of the new connection: 0 connected. */
	public static int connect() throws InterruptedException {
		// Closing first ends a connection left by an earlier test and its reconnects.
		command(MsgService.CLOSE);
		int status = command(MsgService.CONNECT);
		// -111 means another connect is still pending: asked again up to 50 times, 100 ms apart
		// (about 5 s).
		for (int i = 0; i < 50 && status == -111; i++) {
			Thread.sleep(100);
			status = command(MsgService.CONNECT);
		}
		return status;
	}

	private static int command(int what) throws InterruptedException {
		final BlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
		MsgService.getInstance().sendCommand(what, new SocketStateListener() {
			public void callBack(int status, Object obj) {
				states.add(status);
			}
		});
		// Only the listener's first status is taken; no answer within 10 s fails the test.
		Integer status = states.poll(10, TimeUnit.SECONDS);
		assertNotNull("no answer to command " + what, status);
		return status;
	}
}
