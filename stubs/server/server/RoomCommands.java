// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.request.EnterRoomPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara.RoomObj;
import com.lc.duelking.net.protocol.para.resp.EnterRoomResponse;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;

/**
 * Stand-in game server (stands in for the real game server): rooms and two-seat tables —
 * GET_ONLINE_ROOM_LIST, ENTER_ROOM, QUICK_GAME, CHANGE_TABLE, LEAVE_GAME, START_GAME,
 * ENTER_TALK_ROOM, and the TABLE_NOTIFY pushes 7 (sat down, with the newcomer's PlayerDetail),
 * 8 (stood up), 1 (pressed start), 2 (both ready: the table starts, with its game tag) and
 * 9 (start-wait timeout). Rooms 2..6; a room list entry carries the capacity in inMaxNum and the
 * players in the room in onlineNum (as the client reads them). ENTER_ROOM, QUICK_GAME and
 * CHANGE_TABLE reply an EnterRoomResponse (the seat, flags 1 = opponent present, |4 = the opponent
 * already pressed start, and the opponent's PlayerDetail). QUICK_GAME takes the first table of
 * any room where one player waits; with none, the player waits in the match queue (no reply yet)
 * until the next quick player, then both get the reply, seated together in room 2. LEAVE_GAME
 * also leaves that queue. When only one player of a table pressed start, the other is stood up
 * after readyTimeout (property duelking.server.readyTimeout, ms): it gets 9, its partner 8.
 * Other command groups that seat players (an accepted invitation) use {@link #seatTogether}.
 * Results: 3 no such room, 5 not logged in / not at a table.
 */
public class RoomCommands {
	static final short FIRST_ROOM = 2;
	static final String[] ROOM_NAMES = { "青铜决斗场", "白银决斗场", "黄金决斗场", "白金决斗场", "钻石决斗场" };
	/** the lowest level a room admits (RoomActivity passes the same numbers) */
	static final int[] ROOM_LEVELS = { 1, 2, 4, 7, 7 };
	static final short CAPACITY = 200;
	/** ms a table waits for the second start (property duelking.server.readyTimeout) */
	public static long readyTimeout = Long.getLong("duelking.server.readyTimeout", 60000L);
	private static final Map<GameServer, RoomCommands> instances = new ConcurrentHashMap<GameServer, RoomCommands>();

	/** one two-seat table */
	static class Table {
		final short roomId;
		final short id;
		final int[] uins = new int[2];
		final boolean[] ready = new boolean[2];
		boolean started;
		char[] tag;
		ScheduledFuture<?> timeout;

		Table(short roomId, short id) {
			this.roomId = roomId;
			this.id = id;
		}

		int players() {
			return (uins[0] != 0 ? 1 : 0) + (uins[1] != 0 ? 1 : 0);
		}

		int seatOf(int uin) {
			return uins[0] == uin ? 0 : uins[1] == uin ? 1 : -1;
		}
	}

	/** a quick-match request waiting for a partner */
	static class Waiting {
		final ClientConnection connection;
		final int sequence;

		Waiting(ClientConnection connection, int sequence) {
			this.connection = connection;
			this.sequence = sequence;
		}
	}

	private final GameServer server;
	private final Map<Short, List<Table>> rooms = new LinkedHashMap<Short, List<Table>>();
	private final Map<Integer, Table> seated = new LinkedHashMap<Integer, Table>();
	private final Map<Integer, Waiting> matchQueue = new LinkedHashMap<Integer, Waiting>();
	private final AtomicInteger pushSeq = new AtomicInteger(1);
	private int tagCount;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GameServer-rooms");
			t.setDaemon(true);
			return t;
		}
	});

	RoomCommands(GameServer server) {
		this.server = server;
		for (int i = 0; i < ROOM_NAMES.length; i++) {
			rooms.put((short) (FIRST_ROOM + i), new ArrayList<Table>());
		}
	}

	public static void register(GameServer server) {
		final RoomCommands rc = new RoomCommands(server);
		instances.put(server, rc);
		server.register(CmdCode.GET_ONLINE_ROOM_LIST, new CommandHandler() {
			public void handle(Request r) {
				rc.roomList(r);
			}
		});
		server.register(CmdCode.ENTER_ROOM, new CommandHandler() {
			public void handle(Request r) {
				rc.enterRoom(r);
			}
		});
		server.register(CmdCode.QUICK_GAME, new CommandHandler() {
			public void handle(Request r) {
				rc.quickGame(r);
			}
		});
		server.register(CmdCode.CHANGE_TABLE, new CommandHandler() {
			public void handle(Request r) {
				rc.changeTable(r);
			}
		});
		server.register(CmdCode.LEAVE_GAME, new CommandHandler() {
			public void handle(Request r) {
				rc.leaveGame(r);
			}
		});
		server.register(CmdCode.START_GAME, new CommandHandler() {
			public void handle(Request r) {
				rc.startGame(r);
			}
		});
		server.register(CmdCode.ENTER_TALK_ROOM, new CommandHandler() {
			public void handle(Request r) {
				r.replyResult(r.session() == null ? 5 : 0);
			}
		});
	}

	// ----- commands

	synchronized void roomList(Request r) {
		dropGone();
		CResponseGetRoomListPara reply = new CResponseGetRoomListPara();
		int i = 0;
		for (Map.Entry<Short, List<Table>> e : rooms.entrySet()) {
			RoomObj room = new RoomObj(reply);
			room.roomId = e.getKey();
			room.inMaxNum = CAPACITY;
			room.onlineNum = (short) playersIn(e.getKey());
			room.stake = ROOM_LEVELS[i];
			room.roomName = ROOM_NAMES[i];
			reply.rooms.add(room);
			i++;
		}
		r.reply(reply);
	}

	synchronized void enterRoom(Request r) {
		Session s = r.session();
		if (s == null) {
			r.reply(new EnterRoomResponse((short) 5));
			return;
		}
		dropGone();
		short roomId = EnterRoomPara.decode(r.body()).getRoomId();
		if (!rooms.containsKey(roomId)) {
			r.reply(new EnterRoomResponse((short) 3));
			return;
		}
		int uin = s.account.uin;
		matchQueue.remove(uin);
		standUp(uin);
		Table t = waitingTable(roomId, null);
		if (t == null) {
			t = freeTable(roomId, null);
		}
		r.reply(sit(uin, t));
	}

	synchronized void quickGame(Request r) {
		Session s = r.session();
		if (s == null) {
			r.reply(new EnterRoomResponse((short) 5));
			return;
		}
		dropGone();
		int uin = s.account.uin;
		matchQueue.remove(uin);
		standUp(uin);
		Table t = null;
		for (Short roomId : rooms.keySet()) {
			t = waitingTable(roomId, null);
			if (t != null) {
				break;
			}
		}
		if (t != null) {
			r.reply(sit(uin, t));
			return;
		}
		Iterator<Map.Entry<Integer, Waiting>> it = matchQueue.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Waiting> e = it.next();
			it.remove();
			Session other = server.state().session(e.getKey());
			if (other == null || other.connection != e.getValue().connection) {
				continue;
			}
			// both seated first, so each reply names the other
			t = freeTable(FIRST_ROOM, null);
			sit(e.getKey(), t, false);
			EnterRoomResponse mine = sit(uin, t, false);
			e.getValue().connection.send(new PacketMessage(CmdCode.QUICK_GAME, e.getValue().sequence,
					PacketMessage.STATUS_REPLY, seatOf(e.getKey(), t).encode()));
			r.reply(mine);
			return;
		}
		matchQueue.put(uin, new Waiting(r.connection, r.message.getCSHead().getSeq()));
	}

	synchronized void changeTable(Request r) {
		Session s = r.session();
		if (s == null) {
			r.reply(new EnterRoomResponse((short) 5));
			return;
		}
		dropGone();
		int uin = s.account.uin;
		Table old = seated.get(uin);
		if (old == null) {
			r.reply(new EnterRoomResponse((short) 5));
			return;
		}
		standUp(uin);
		Table t = waitingTable(old.roomId, old);
		if (t == null) {
			t = freeTable(old.roomId, old);
		}
		r.reply(sit(uin, t));
	}

	synchronized void leaveGame(Request r) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		int uin = s.account.uin;
		matchQueue.remove(uin);
		standUp(uin);
		r.replyResult(0);
	}

	synchronized void startGame(Request r) {
		Session s = r.session();
		Table t = s == null ? null : seated.get(s.account.uin);
		if (t == null || t.started) {
			r.replyResult(5);
			return;
		}
		int uin = s.account.uin;
		int seat = t.seatOf(uin);
		t.ready[seat] = true;
		r.replyResult(0);
		int other = t.uins[1 - seat];
		if (other != 0) {
			push(other, new TableNotify(TableNotify.PRESS_START, t.id, (short) seat, uin));
		}
		if (other != 0 && t.ready[1 - seat]) {
			cancelTimeout(t);
			t.started = true;
			t.ready[0] = t.ready[1] = false;
			t.tag = ("T" + t.roomId + "-" + t.id + "-" + (++tagCount)).toCharArray();
			for (int i = 0; i < 2; i++) {
				TableNotify n = new TableNotify(TableNotify.TABLE_START, t.id, (short) i, t.uins[i]);
				n.tableTag = t.tag;
				push(t.uins[i], n);
			}
		} else if (other != 0) {
			scheduleTimeout(t);
		}
	}

	// ----- tables

	/** Seats the player at the table, tells the partner (7) and returns the reply for the player. */
	private EnterRoomResponse sit(int uin, Table t) {
		return sit(uin, t, true);
	}

	private EnterRoomResponse sit(int uin, Table t, boolean tell) {
		int seat = t.uins[0] == 0 ? 0 : 1;
		t.uins[seat] = uin;
		t.ready[seat] = false;
		seated.put(uin, t);
		int other = t.uins[1 - seat];
		if (other != 0 && tell) {
			TableNotify n = new TableNotify(TableNotify.COME_IN, t.id, (short) seat, uin);
			n.player = detail(uin);
			push(other, n);
		}
		return seatOf(uin, t);
	}

	/** The seat reply of a seated player: the table, its seat and the opponent there. */
	private EnterRoomResponse seatOf(int uin, Table t) {
		int seat = t.seatOf(uin);
		EnterRoomResponse reply = new EnterRoomResponse();
		reply.setRoomId(t.roomId);
		reply.setTableId(t.id);
		reply.setSeatId((short) seat);
		int other = t.uins[1 - seat];
		if (other != 0) {
			reply.setFlags((byte) (EnterRoomResponse.FLAG_OTHER | (t.ready[1 - seat] ? EnterRoomResponse.FLAG_OTHER_READY : 0)));
			reply.addPlayer(detail(other));
		}
		return reply;
	}

	/** Frees the player's seat; the partner is told (8) and is no longer ready. */
	private void standUp(int uin) {
		Table t = seated.remove(uin);
		if (t == null) {
			return;
		}
		int seat = t.seatOf(uin);
		if (seat < 0) {
			return;
		}
		t.uins[seat] = 0;
		t.ready[seat] = false;
		t.started = false;
		cancelTimeout(t);
		int other = t.uins[1 - seat];
		if (other != 0) {
			t.ready[1 - seat] = false;
			push(other, new TableNotify(TableNotify.STAND_UP, t.id, (short) seat, uin));
		}
	}

	/** The first table of the room where one player waits for a partner (not the one excepted). */
	private Table waitingTable(short roomId, Table except) {
		for (Table t : rooms.get(roomId)) {
			if (t != except && t.players() == 1 && !t.started) {
				return t;
			}
		}
		return null;
	}

	/** The first empty table of the room (not the one excepted), or a new one. */
	private Table freeTable(short roomId, Table except) {
		List<Table> tables = rooms.get(roomId);
		for (Table t : tables) {
			if (t != except && t.players() == 0) {
				t.started = false;
				return t;
			}
		}
		Table t = new Table(roomId, (short) (tables.size() + 1));
		tables.add(t);
		return t;
	}

	private int playersIn(short roomId) {
		int n = 0;
		for (Table t : rooms.get(roomId)) {
			n += t.players();
		}
		return n;
	}

	/** Players whose session ended (logout, lost and not back) leave their seats. */
	private void dropGone() {
		for (Integer uin : new ArrayList<Integer>(seated.keySet())) {
			if (server.state().session(uin) == null) {
				standUp(uin);
			}
		}
	}

	private PlayerDetail detail(int uin) {
		Session s = server.state().session(uin);
		if (s != null) {
			return s.account.detail(s.sid);
		}
		Account a = server.state().account(uin);
		return a == null ? new PlayerDetail() : a.detail((short) 0);
	}

	// ----- ready timeout

	private void scheduleTimeout(final Table t) {
		cancelTimeout(t);
		t.timeout = timer.schedule(new Runnable() {
			public void run() {
				readyTimeout(t);
			}
		}, readyTimeout, TimeUnit.MILLISECONDS);
	}

	private void cancelTimeout(Table t) {
		if (t.timeout != null) {
			t.timeout.cancel(false);
			t.timeout = null;
		}
	}

	synchronized void readyTimeout(Table t) {
		t.timeout = null;
		if (t.started || t.players() != 2 || t.ready[0] == t.ready[1]) {
			return;
		}
		int late = t.ready[0] ? 1 : 0;
		int uin = t.uins[late];
		push(uin, new TableNotify(TableNotify.READY_TIMEOUT, t.id, (short) late, uin));
		standUp(uin);
	}

	// ----- pushes

	/** Sends a TABLE_NOTIFY push to the player's connection, if online. */
	private void push(int uin, TableNotify notify) {
		Session s = server.state().session(uin);
		ClientConnection c = s == null ? null : s.connection;
		if (c != null) {
			c.send(new PacketMessage(CmdCode.TABLE_NOTIFY, pushSeq.getAndIncrement(), PacketMessage.STATUS_PUSH,
					notify.encode()));
		}
	}

	/** The rooms and tables of a server. */
	public static RoomCommands of(GameServer server) {
		return instances.get(server);
	}

	/**
	 * Seats two players together at an empty table of the room (both leave where they were); gives
	 * each one's seat reply, the first's first.
	 */
	public synchronized EnterRoomResponse[] seatTogether(int first, int second, short roomId) {
		if (!rooms.containsKey(roomId)) {
			roomId = FIRST_ROOM;
		}
		for (int uin : new int[] { first, second }) {
			matchQueue.remove(uin);
			standUp(uin);
		}
		Table t = freeTable(roomId, null);
		sit(first, t, false);
		sit(second, t, false);
		return new EnterRoomResponse[] { seatOf(first, t), seatOf(second, t) };
	}

	/** The partner at the player's table, or 0 (for the table chat relay). */
	public synchronized int partnerOf(int uin) {
		Table t = seated.get(uin);
		if (t == null) {
			return 0;
		}
		int seat = t.seatOf(uin);
		return seat < 0 ? 0 : t.uins[1 - seat];
	}

	/** The player's table, or null (the duel relay and END_GAME, DuelCommands). */
	synchronized Table tableOf(int uin) {
		return seated.get(uin);
	}
}
