package com.lc.duelking.net;

import java.util.concurrent.ConcurrentLinkedQueue;

import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.service.MsgService;

/**
 * Sends requests. send only queues the frame (it is called on the UI thread too) and returns
 * whether there is a connection; the MsgService thread writes the queue in order.
 */
public class NetManager {
	/**
	 * Created lazily under the class lock, so callers on the UI thread and the MsgService thread
	 * get the same instance.
	 */
	private static NetManager instance;

	private final ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<byte[]>();

	public static synchronized NetManager getInstance() {
		if (instance == null) {
			instance = new NetManager();
		}
		return instance;
	}

	public boolean send(CMsgWrapper msg) {
		if (!NetConnection.getInstance().isConnected()) {
			return false;
		}
		// The dispatcher learns of the request before its frame is queued, so it is registered
		// before MsgService can write it and a reply can come back.
		NetDispatcher.getInstance().onRequest(msg);
		// Encoded now, on the caller's thread: changes made to msg after send do not reach this
		// frame.
		queue.add(msg.encode());
		MsgService.getInstance().flush();
		return true;
	}

	/** Writes the queued frames (MsgService thread). */
	public void writeQueued() {
		byte[] frame;
		while ((frame = queue.poll()) != null) {
			if (!NetConnection.getInstance().write(frame)) {
				// After one failed write the remaining frames are dropped, not kept for a later
				// connection.
				queue.clear();
				return;
			}
		}
	}

	public void close() {
		queue.clear();
		NetConnection.getInstance().close();
	}

	/** Drops the requests not yet written and forgets those waiting for a reply. */
	public void cancel() {
		queue.clear();
		NetDispatcher.getInstance().cancelPending();
	}
}
