package com.lc.duelking.net;

import java.io.UnsupportedEncodingException;

import android.os.Handler;

import com.lc.duelking.business.AbstractBiz;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.session.PlayerSession;

/**
 * Reconnects after the connection of a logged-in player was lost: every 2 s a connect, until one
 * succeeds, then a RECONNECT packet (CSHead flags 0x10) that rebinds the session on the server.
 * A close on purpose (cancel) or a newer loss ends it.
 */
public class ReconnectListener implements SocketStateListener {
	private static final String tag = "ReconnectListener_gameking";
	private static final long RETRY_TIME = 2000;
	/**
	 * At RETRY_TIME 2000 ms, 30 tries give up after about 60 s.
	 */
	private static final int MAX_TRIES = 30;
	/** the reconnect under way; one that is no longer it stops at its next try */
	private static ReconnectListener running;

	/**
	 * Bound to the MsgService looper, so the delayed connect runs on the same thread as start,
	 * cancel and callBack, and running needs no lock.
	 */
	private final Handler handler = new Handler(MsgService.getInstance().getLooper());
	private int tries;

	/** Starts reconnecting (MsgService thread). */
	public static void start() {
		running = new ReconnectListener();
		running.retry();
	}

	/** Stops reconnecting (MsgService thread). */
	public static void cancel() {
		running = null;
	}

	private void retry() {
		// Counts this instance's tries; the call after the 30th only logs and posts nothing.
		if (++tries > MAX_TRIES) {
			GLog.i(tag, 1, "gave up reconnecting");
			return;
		}
		final ReconnectListener self = this;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the current reconnect connects; after cancel or a newer start this post
				// does nothing.
				if (running == self) {
					// Passes itself as listener, so the result of this connect comes back to
					// callBack.
					MsgService.getInstance().changeState(MsgService.CONNECT, self);
				}
			}
		}, RETRY_TIME);
	}

	@Override
	public void callBack(int status, Object obj) {
		// Every failure status leads to another try after 2 s.
		if (status != 0) {
			retry();
			return;
		}
		AbstractBiz biz = new AbstractBiz();
		try {
			CSHead csHead = biz.buildUnneedOptionCSHead();
			// ORed in, so the flag bits set by buildUnneedOptionCSHead stay.
			csHead.setFlags((byte) (csHead.getFlags() | CSHead.FLAG_RECONNECT));
			short playerId = PlayerSession.getInstance().getPlayerId();
			CMsgHead msgHead = biz.buildCMsgHead(CmdCode.RECONNECT, SendMode.NORMAL, CSPacket.DEFAULT,
					CSPacket.REQUEST, playerId, playerId);
			biz.sendCMsg(new CMsgWrapper(csHead, msgHead, null));
		} catch (UnsupportedEncodingException e) {
			GLog.i(tag, 1, "reconnect " + e);
		}
	}
}
