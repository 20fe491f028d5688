// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.constant.SendMode;

/**
 * Stand-in game server (stands in for the real game server the client connects to). Listens on
 * 127.0.0.1:8506 and answers the client's requests from what it was sent, keeping accounts and
 * sessions in memory; also serves the update check on 8507 (UpdateServer). Command groups
 * register their handlers (AccountCommands; later ones add rooms, friends, mall, cards...).
 * Run: {@code java -cp <test classes>:<classes> server.GameServer [port]}, or start()/stop() from a
 * test.
 */
public class GameServer {
	public static final int PORT = 8506;
	public static final String HOST = "127.0.0.1";

	private final int port;
	private final ServerState state = new ServerState();
	private final Map<Integer, CommandHandler> handlers = new ConcurrentHashMap<Integer, CommandHandler>();
	private final List<ClientConnection> connections = new CopyOnWriteArrayList<ClientConnection>();
	private final UpdateServer updateServer;
	private ServerSocket serverSocket;
	private Thread acceptor;
	/** commands are printed when run by main, or with -Dduelking.server.log=true */
	private volatile boolean logging = Boolean.getBoolean("duelking.server.log");

	public GameServer() {
		this(PORT);
	}

	public GameServer(int port) {
		this.port = port;
		this.updateServer = new UpdateServer(port + 1);
		AccountCommands.register(this);
		CardCommands.register(this);
		RoomCommands.register(this);
		FriendCommands.register(this);
		MallCommands.register(this);
		HallCommands.register(this);
		NpcCommands.register(this);
		TeamCommands.register(this);
		SideCommands.register(this);
		DuelCommands.register(this);
	}

	public static void main(String[] args) throws Exception {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		server.setLogging(true);
		server.start();
		server.log("listening on " + HOST + ":" + server.port);
		Thread.currentThread().join();
	}

	public ServerState state() {
		return state;
	}

	public UpdateServer updateServer() {
		return updateServer;
	}

	public void register(int command, CommandHandler handler) {
		handlers.put(command, handler);
	}

	public synchronized void start() throws IOException {
		// a server that has just stopped may still hold the ports for a moment
		for (int tries = 1;; tries++) {
			serverSocket = new ServerSocket();
			serverSocket.setReuseAddress(true);
			try {
				serverSocket.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
				updateServer.start();
				break;
			} catch (java.net.BindException e) {
				serverSocket.close();
				if (tries == 50) {
					throw e;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException stop) {
					throw e;
				}
			}
		}
		acceptor = new Thread("GameServer-accept") {
			@Override
			public void run() {
				acceptLoop();
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public synchronized void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			// closed anyway
		}
		for (ClientConnection c : connections) {
			c.close();
		}
		connections.clear();
		updateServer.stop();
	}

	/** A quiet server started on 127.0.0.1:8506 unless one already listens there (then null): the tests' own. */
	public static GameServer startUnlessRunning() throws IOException {
		if (isRunning(PORT)) {
			return null;
		}
		GameServer server = new GameServer();
		server.setLogging(false);
		server.start();
		return server;
	}

	/** Whether something already listens on 127.0.0.1:port. */
	public static boolean isRunning(int port) {
		try {
			new Socket(HOST, port).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket s = serverSocket.accept();
				s.setTcpNoDelay(true);
				ClientConnection c = new ClientConnection(this, s);
				connections.add(c);
				c.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	void dispatch(ClientConnection connection, CMsgWrapper message) {
		state.expire();
		int command = message.getMsgHead().getMsgCode();
		Request request = new Request(this, connection, message);
		boolean ack = message.getMsgHead().getMsgLen() == SendMode.ACK;
		CommandHandler handler = handlers.get(command);
		log("command " + command + (ack ? " (ack)" : "") + " uin=" + message.getCSHead().getUin());
		try {
			if (handler != null) {
				handler.handle(request);
			} else if (!ack) {
				request.replyResult(-1);
			}
		} catch (Exception e) {
			log("command " + command + " failed: " + e);
			if (!ack) {
				request.replyResult(-1);
			}
		}
	}

	void disconnected(ClientConnection connection) {
		connections.remove(connection);
		Session s = connection.session;
		if (s != null && s.connection == connection) {
			state.connectionLost(s);
		}
	}

	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	void log(String text) {
		if (logging) {
			System.out.println("[GameServer] " + text);
		}
	}
}
