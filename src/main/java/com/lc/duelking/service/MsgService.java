package com.lc.duelking.service;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lc.duelking.business.HeartBeatBiz;
import com.lc.duelking.log.GLog;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.net.IPConfig;
import com.lc.duelking.net.NetConnection;
import com.lc.duelking.net.NetManager;
import com.lc.duelking.net.SocketStateListener;

/**
 * The network worker: one HandlerThread owns the socket. sendMessage, sendCommand and changeState
 * are one command channel (what, obj): 0 a request was sent (obj the para), 2 connect (obj a
 * SocketStateListener or null), 3 close (obj a SocketStateListener is told -113). Replies are
 * parsed and dispatched on this thread too, and it polls the heartbeat every second while
 * connected.
 */
public class MsgService {
	private static final String tag = "MsgService_gameking";
	/** system property naming the game server host, applied right before each connect */
	public static final String SERVER_PROPERTY = "duelking.server";

	public static final int SENT = 0;
	public static final int CONNECT = 2;
	public static final int CLOSE = 3;
	private static final int FLUSH = 4;
	private static final int TICK = 5;
	private static final long TICK_TIME = 1000;

	private static MsgService instance;

	/** connect commands sent and not yet handled */
	private final AtomicInteger connects = new AtomicInteger();
	private final HandlerThread thread;
	private final Handler handler;

	private MsgService() {
		thread = new HandlerThread("MsgService");
		thread.start();
		// All commands run on this one worker thread. Socket, dispatcher and heartbeat are touched
		// only from here, so they need no locking.
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handle(msg);
			}
		};
	}

	public static synchronized MsgService getInstance() {
		// a worker whose thread has ended (its looper quit) is replaced
		if (instance == null || !instance.thread.isAlive()) {
			instance = new MsgService();
		}
		return instance;
	}

	public Looper getLooper() {
		return thread.getLooper();
	}

	public void sendMessage(int what, Object obj) {
		Message msg = handler.obtainMessage(what, obj);
		// Every connect raises the count, and each connect handled lowers it once, whether it was
		// marked or not. With no connect pending the count is back at zero.
		if (what == CONNECT && connects.getAndIncrement() > 0) {
			// asked while another connect is still pending: told -111
			msg.arg1 = 1;
		}
		msg.sendToTarget();
	}

	public void sendCommand(int what, Object obj) {
		sendMessage(what, obj);
	}

	public void changeState(int what, SocketStateListener listener) {
		sendMessage(what, listener);
	}

	/** Has the queued request frames written, in order with the other commands. */
	public void flush() {
		handler.sendEmptyMessage(FLUSH);
	}

	private void handle(Message msg) {
		switch (msg.what) {
		case SENT:
			break;
		case CONNECT: {
			// An obj that is not a listener, null included, means no one is told the status.
			SocketStateListener listener = (SocketStateListener) (msg.obj instanceof SocketStateListener ? msg.obj : null);
			if (msg.arg1 == 1) {
				connects.decrementAndGet();
				if (listener != null) {
					listener.callBack(-111, null);
				}
			} else {
				int status = connect();
				// counted off before the listener runs: it may ask for the next connect at once
				connects.decrementAndGet();
				if (listener != null) {
					listener.callBack(status, null);
				}
			}
			break;
		}
		case CLOSE:
			NetManager.getInstance().close();
			NetDispatcher.getInstance().onClosed();
			HeartBeatBiz.getSinglgInstance().cancel();
			// Stops the heartbeat poll. Only a later successful connect schedules TICK again.
			handler.removeMessages(TICK);
			if (msg.obj instanceof SocketStateListener) {
				((SocketStateListener) msg.obj).callBack(-113, null);
			}
			break;
		case FLUSH:
			NetManager.getInstance().writeQueued();
			break;
		case TICK:
			// Once the connection is down the tick is not posted again, so the poll ends by
			// itself.
			if (NetConnection.getInstance().isConnected()) {
				HeartBeatBiz heartBeat = HeartBeatBiz.getSinglgInstance();
				if (heartBeat.isOnTime()) {
					heartBeat.isCloseHeardTask();
				}
				handler.sendEmptyMessageDelayed(TICK, TICK_TIME);
			}
			break;
		}
	}

	/** Connects to the server (already connected: 0); the listener status. */
	private int connect() {
		// Returns before TICK is rescheduled, so a poll already running is not doubled.
		if (NetConnection.getInstance().isConnected()) {
			return 0;
		}
		String server = System.getProperty(SERVER_PROPERTY);
		// An unset or empty property keeps the server IPConfig already has.
		if (server != null && server.length() > 0) {
			IPConfig.setServerIp(server);
		}
		int status;
		try {
			NetConnection.getInstance().connect(IPConfig.getCurrentEndPoint(), thread.getLooper());
			status = 0;
		} catch (ConnectException e) {
			GLog.i(tag, 1, "connect failed " + e);
			status = -106;
		} catch (IOException e) {
			GLog.i(tag, 1, "connect error " + e);
			status = -112;
		}
		if (status == 0) {
			NetDispatcher.getInstance().onConnected();
			// Any queued tick is removed first so that only one polling chain runs.
			handler.removeMessages(TICK);
			handler.sendEmptyMessageDelayed(TICK, TICK_TIME);
		}
		return status;
	}
}
