package com.lc.duelking.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import android.os.Looper;

import com.lc.duelking.log.GLog;
import com.lc.duelking.manager.NetDispatcher;

/**
 * The one socket to the game server. Connects, writes and closes on the MsgService thread; a
 * reader thread passes what it receives to a ReadBuffer on that same thread (what 0 bytes,
 * what 2 connection lost).
 */
public class NetConnection {
	private static final String tag = "NetConnection_gameking";
	private static final int CONNECT_TIMEOUT = 5000;

	private static NetConnection instance;

	private final PacketHandler packetHandler = new PacketHandler();
	private ReadBuffer readBuffer;
	private volatile Socket socket;
	/** the socket whose reader reported its loss last */
	private volatile Socket lost;
	private OutputStream out;

	public static synchronized NetConnection getInstance() {
		if (instance == null) {
			instance = new NetConnection();
		}
		return instance;
	}

	public PacketHandler getPacketHandler() {
		return packetHandler;
	}

	public boolean isConnected() {
		Socket current = socket;
		return current != null && current.isConnected() && !current.isClosed();
	}

	/** Opens the socket and starts reading; replies are handled on the given looper. */
	public void connect(IPConfig.IPEndPoint endPoint, Looper looper) throws IOException {
		// One ReadBuffer per looper; it is rebuilt only when a different looper is passed.
		if (readBuffer == null || readBuffer.getLooper() != looper) {
			readBuffer = new ReadBuffer(looper);
		}
		Socket opened = new Socket();
		opened.setTcpNoDelay(true);
		opened.connect(new InetSocketAddress(endPoint.getHost(), endPoint.getPort()), CONNECT_TIMEOUT);
		// Reset after the connect succeeds and before reading, so leftover bytes of the old socket
		// are not joined to the new stream.
		packetHandler.reset();
		out = opened.getOutputStream();
		// Set before the reader starts, so its check against socket matches this one.
		socket = opened;
		startReader(opened);
		GLog.i(tag, 1, "connected " + endPoint);
	}

	private void startReader(final Socket source) {
		Thread reader = new Thread("NetConnection-reader") {
			@Override
			public void run() {
				byte[] buf = new byte[8192];
				try {
					InputStream in = source.getInputStream();
					int count;
					while ((count = in.read(buf)) > 0) {
						// Copied because buf is overwritten by the next read.
						readBuffer.obtainMessage(0, Arrays.copyOf(buf, count)).sendToTarget();
					}
				} catch (IOException e) {
					// the connection is gone either way
				}
				// Only the socket still in use reports a loss; a closed or replaced one does not.
				if (source == socket) {
					// Stored before posting, so onDisconnect can match it.
					lost = source;
					readBuffer.obtainMessage(2).sendToTarget();
				}
			}
		};
		// Daemon, so a blocked read does not keep the process alive.
		reader.setDaemon(true);
		reader.start();
	}

	/** Writes one frame; false when there is no connection or the write failed. */
	public boolean write(byte[] frame) {
		if (!isConnected()) {
			return false;
		}
		try {
			out.write(frame);
			out.flush();
			return true;
		} catch (IOException e) {
			GLog.i(tag, 1, "write failed " + e);
			return false;
		}
	}

	/** Closes the socket on purpose: no loss is reported. */
	public void close() {
		Socket current = socket;
		// Cleared before closing, so the reader's check fails and no loss is reported.
		socket = null;
		if (current != null) {
			try {
				current.close();
			} catch (IOException e) {
				// closed anyway
			}
		}
	}

	/** The connection was lost (ReadBuffer what 2); a loss that arrives after a new connect is not this one's. */
	public void onDisconnect(Object obj) {
		if (socket == null || socket != lost) {
			return;
		}
		// Closed first, so isConnected is false when the reconnect starts.
		close();
		NetDispatcher.getInstance().onConnectionLost();
	}
}
