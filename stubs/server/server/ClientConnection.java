// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.CMsgWrapper;

/**
 * Stand-in game server (stands in for the real game server): one client's socket. A thread reads
 * request frames (i32 length counting itself, then CSHead, CMsgHead, body) and hands each to the
 * server; replies and pushes are written as PacketMessage frames.
 */
public class ClientConnection extends Thread {
	private final GameServer server;
	private final Socket socket;
	private final OutputStream out;
	/** the session bound to this connection, if any */
	public volatile Session session;
	private volatile boolean closed;

	public ClientConnection(GameServer server, Socket socket) throws IOException {
		super("GameServer-client-" + socket.getPort());
		this.server = server;
		this.socket = socket;
		this.out = socket.getOutputStream();
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (!closed) {
				int length = in.readInt();
				if (length < 4) {
					break;
				}
				byte[] frame = new byte[length - 4];
				in.readFully(frame);
				server.dispatch(this, CMsgWrapper.decode(frame));
			}
		} catch (IOException e) {
			// the client went away
		} catch (RuntimeException e) {
			server.log("bad frame: " + e);
		}
		close();
		server.disconnected(this);
	}

	public synchronized void send(PacketMessage message) {
		if (closed) {
			return;
		}
		try {
			out.write(message.encode());
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	public void close() {
		closed = true;
		try {
			socket.close();
		} catch (IOException e) {
			// closed anyway
		}
	}
}
