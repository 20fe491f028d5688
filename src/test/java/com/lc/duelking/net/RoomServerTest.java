package com.lc.duelking.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lc.duelking.e.LoginType;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.notify.MailNotify;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.req.CRequestSendEmailPara;
import com.lc.duelking.net.protocol.para.request.ChangeTablePara;
import com.lc.duelking.net.protocol.para.request.EnterRoomPara;
import com.lc.duelking.net.protocol.para.request.LeaveGamePara;
import com.lc.duelking.net.protocol.para.request.QuickGamePara;
import com.lc.duelking.net.protocol.para.request.StartGamePara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRoomListPara.RoomObj;
import com.lc.duelking.net.protocol.para.resp.EnterRoomResponse;
import com.lc.duelking.net.protocol.para.resp.RegisterResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

import server.GameServer;
import server.RoomCommands;

/**
 * The stand-in server's rooms and tables, with two (or four) players spoken for over raw sockets
 * in the client's frames; replies and TABLE_NOTIFY pushes are read with the client's parsers.
 */
public class RoomServerTest {
	/**
	 * The port differs from the 18506 used by GameServerTest.
	 */
	private static final int PORT = 18516;
	private GameServer server;

	@Before
	public void start() throws IOException {
		server = new GameServer(PORT);
		server.setLogging(false);
		server.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** A player's connection: frames read by a thread, replies and pushes taken out by command. */
	public static class Player {
		final Socket socket;
		final LinkedBlockingQueue<PacketMessage> frames = new LinkedBlockingQueue<PacketMessage>();
		public int uin;
		int seq = 1;

		public Player(String name) throws Exception {
			this(name, PORT);
		}

		public Player(String name, int port) throws Exception {
			socket = new Socket(GameServer.HOST, port);
			// Declared final so the reader thread can use it.
			final DataInputStream in = new DataInputStream(socket.getInputStream());
			Thread reader = new Thread() {
				public void run() {
					try {
						while (true) {
							PacketMessage p = new PacketMessage();
							p.command = in.readShort();
							p.sequence = in.readInt();
							p.status = in.readShort();
							p.length = in.readInt();
							p.body = new byte[p.length];
							in.readFully(p.body);
							// Every frame is queued, whatever its command. Nothing is dropped, so
							// unconsumed pushes pile up for later takes.
							frames.add(p);
						}
					} catch (IOException e) {
						// closed
					}
				}
			};
			// A daemon thread, so a reader blocked on an open socket does not keep the test JVM
			// alive.
			reader.setDaemon(true);
			reader.start();
			send(LoginType.REGIST, name, CmdCode.USER_REGIST, null);
			RegisterResponse r = new RegisterResponse();
			// The reply is matched by the USER_REGIST command, so a push arriving earlier is left
			// in the queue.
			r.parse(reply(CmdCode.USER_REGIST).body);
			assertEquals(0, r.getResultCode());
			uin = r.getUin();
		}

		public void send(short loginType, String name, short command, BaseProtocolPara body) throws IOException {
			CSHead h = new CSHead();
			h.setVersion((short) 16);
			h.setUin(uin);
			h.setCmdCode(loginType);
			h.setSeq(seq++);
			if (name != null) {
				// Uses the same option layout as the login option in GameServerTest. The password
				// is always "secret", hence the fixed length byte 6, and the uin field is 0.
				byte[] o = ByteUtil.concat(new byte[16], new byte[] { (byte) name.length() }, name.getBytes("UTF-8"),
						new byte[] { 6 }, "secret".getBytes("UTF-8"), ByteUtil.intToBytes(0));
				h.setOption(o);
				h.setOptionLength((byte) o.length);
			}
			CMsgHead m = new CMsgHead();
			m.setMsgCode(command);
			socket.getOutputStream().write(new CMsgWrapper(h, m, body).encode());
		}

		public void send(short command, BaseProtocolPara body) throws IOException {
			send((short) -1, null, command, body);
		}

		/** the next frame of the command and status, leaving the others queued */
		public PacketMessage take(int command, short status, long ms) throws InterruptedException {
			// Scans the queue, then checks the deadline, then sleeps 10 ms and retries. A matching
			// frame already queued is returned even when ms is 0. Frames of other commands or
			// statuses stay queued for later takes. It returns null after the deadline passes.
			long end = System.currentTimeMillis() + ms;
			while (true) {
				synchronized (frames) {
					// The queue's iterator is weakly consistent, so a frame added by the reader
					// during a scan is found on the next pass.
					for (Iterator<PacketMessage> it = frames.iterator(); it.hasNext();) {
						PacketMessage p = it.next();
						if (p.command == command && p.status == status) {
							it.remove();
							return p;
						}
					}
				}
				if (System.currentTimeMillis() > end) {
					return null;
				}
				TimeUnit.MILLISECONDS.sleep(10);
			}
		}

		public PacketMessage reply(int command) throws InterruptedException {
			// Waits up to three seconds, then fails the test, naming the command.
			PacketMessage p = take(command, PacketMessage.STATUS_REPLY, 3000);
			assertNotNull("reply " + command, p);
			return p;
		}

		public EnterRoomResponse seat(short command, BaseProtocolPara body) throws Exception {
			send(command, body);
			EnterRoomResponse r = new EnterRoomResponse();
			r.parse(reply(command).body);
			// Every seating helper requires success, so callers only ever see a result code of 0
			// here.
			assertEquals(0, r.getResultCode());
			return r;
		}

		public EnterRoomResponse enterRoom(int roomId) throws Exception {
			EnterRoomPara p = new EnterRoomPara();
			p.setRoomId((short) roomId);
			// The account sent is "a" plus the uin, not the registered name.
			p.setAccount("a" + uin);
			return seat(CmdCode.ENTER_ROOM, p);
		}

		public EnterRoomResponse changeTable(short roomId, short tableId) throws Exception {
			ChangeTablePara p = new ChangeTablePara();
			// The room id goes into the table field and the current table id into the seat field.
			p.setTableId(roomId);
			p.setSeatId(tableId);
			return seat(CmdCode.CHANGE_TABLE, p);
		}

		public short result(short command, BaseProtocolPara body) throws Exception {
			send(command, body);
			ResultResp r = new ResultResp();
			r.parse(reply(command).body);
			return r.getResultCode();
		}

		public TableNotify event(int type) throws InterruptedException {
			// Takes the next TABLE_NOTIFY push of any type, then asserts its type. An earlier,
			// unconsumed event of another type makes this fail.
			PacketMessage p = take(CmdCode.TABLE_NOTIFY, PacketMessage.STATUS_PUSH, 3000);
			assertNotNull("TABLE_NOTIFY " + type, p);
			TableNotify n = new TableNotify();
			n.parse(p.body);
			assertEquals(type, n.getEventType());
			return n;
		}

		public void noEvent() throws InterruptedException {
			// Passes only if no TABLE_NOTIFY push comes within 200 ms.
			assertNull(take(CmdCode.TABLE_NOTIFY, PacketMessage.STATUS_PUSH, 200));
		}
	}

	private CResponseGetRoomListPara rooms(Player p) throws Exception {
		p.send(CmdCode.GET_ONLINE_ROOM_LIST, null);
		CResponseGetRoomListPara list = new CResponseGetRoomListPara();
		list.parse(p.reply(CmdCode.GET_ONLINE_ROOM_LIST).body);
		assertEquals(0, list.getResultCode());
		return list;
	}

	@Test
	public void roomListHasRoomsTwoToSixWithTheirOnlineCounts() throws Exception {
		Player a = new Player("roomer01");
		CResponseGetRoomListPara list = rooms(a);
		// Rooms 2 to 6 are listed in order, each capped at 200 with nobody online.
		assertEquals(5, list.rooms.size());
		for (int i = 0; i < 5; i++) {
			RoomObj room = (RoomObj) list.rooms.get(i);
			assertEquals(2 + i, room.roomId);
			assertEquals(200, room.inMaxNum);
			assertEquals(0, room.onlineNum);
			assertNotEquals(0, room.roomName.length());
		}
		a.enterRoom(2);
		Player b = new Player("roomer02");
		b.enterRoom(4);
		list = rooms(b);
		// A in room 2 and B in room 4 show up at indexes 0 and 2. Room 3, at index 1, stays at 0.
		assertEquals(1, ((RoomObj) list.rooms.get(0)).onlineNum);
		assertEquals(0, ((RoomObj) list.rooms.get(1)).onlineNum);
		assertEquals(1, ((RoomObj) list.rooms.get(2)).onlineNum);
	}

	@Test
	public void twoPlayersSitChatChangeTableComeBackAndBothStart() throws Exception {
		Player a = new Player("tabler01");
		Player b = new Player("tabler02");
		// A sits alone, B joins A's table: each sees the other's details
		EnterRoomResponse ra = a.enterRoom(2);
		// Sitting alone gives flags 0 and no partner. The second player gets flags 1 with the
		// first player's details, and the first gets a COME_IN push.
		assertEquals(0, ra.getFlags());
		assertNull(ra.player);
		EnterRoomResponse rb = b.enterRoom(2);
		assertEquals(ra.getTableId(), rb.getTableId());
		assertEquals(1, rb.getFlags());
		assertEquals(a.uin, rb.player.getUin());
		assertEquals("tabler01", rb.player.getName());
		TableNotify in = a.event(TableNotify.COME_IN);
		assertEquals(b.uin, in.getUin());
		assertEquals("tabler02", in.player.getName());

		// table chat: SEND_EMAIL flag 1 to the partner
		CRequestSendEmailPara chat = new CRequestSendEmailPara();
		chat.setTargetUin(b.uin);
		chat.setUin(a.uin);
		chat.setContent("你好");
		// systemFlag 1 makes the mail a table chat line to the partner. It reaches B as a
		// SEND_EMAIL push rather than a reply.
		chat.setSystemFlag((byte) 1);
		assertEquals(0, a.result(CmdCode.SEND_EMAIL, chat));
		MailNotify line = new MailNotify();
		line.parse(b.take(CmdCode.SEND_EMAIL, PacketMessage.STATUS_PUSH, 3000).body);
		assertEquals(1, line.systemFlag);
		assertEquals("你好", line.content);

		// A changes table: B sees A stand up; A sits alone elsewhere
		EnterRoomResponse moved = a.changeTable((short) 2, ra.getTableId());
		// Changing table never keeps A at the table it left. A sits alone, and B is told A stood
		// up.
		assertNotEquals(ra.getTableId(), moved.getTableId());
		assertNull(moved.player);
		assertEquals(a.uin, b.event(TableNotify.STAND_UP).getUin());
		// A comes back: the only table where someone waits is B's
		EnterRoomResponse back = a.changeTable((short) 2, moved.getTableId());
		assertEquals(rb.getTableId(), back.getTableId());
		assertEquals(b.uin, back.player.getUin());
		assertEquals(a.uin, b.event(TableNotify.COME_IN).getUin());

		// both press start: B first (A sees it), then A; both get the start with one tag
		assertEquals(0, b.result(CmdCode.START_GAME, new StartGamePara()));
		// One press only notifies the partner. noEvent confirms no TABLE_START follows a single
		// press.
		assertEquals(b.uin, a.event(TableNotify.PRESS_START).getUin());
		a.noEvent();
		assertEquals(0, a.result(CmdCode.START_GAME, new StartGamePara()));
		// The second press notifies B. Then both sides get TABLE_START with identical tags.
		b.event(TableNotify.PRESS_START);
		TableNotify sa = a.event(TableNotify.TABLE_START);
		TableNotify sb = b.event(TableNotify.TABLE_START);
		assertNotNull(sa.tableTag);
		assertArrayEquals(sa.tableTag, sb.tableTag);

		// B leaves: A sees it
		LeaveGamePara leave = new LeaveGamePara();
		leave.setRoomId((short) 2);
		// Leaving room 2 stands B up, and A gets the push.
		assertEquals(0, b.result(CmdCode.LEAVE_GAME, leave));
		a.event(TableNotify.STAND_UP);
	}

	@Test
	public void quickMatchSeatsTwoWaitingPlayersTogether() throws Exception {
		Player c = new Player("quick01");
		Player d = new Player("quick02");
		c.send(CmdCode.QUICK_GAME, new QuickGamePara());
		// With no other player waiting, C's quick match gets no reply within 300 ms.
		assertNull("no partner yet", c.take(CmdCode.QUICK_GAME, PacketMessage.STATUS_REPLY, 300));
		EnterRoomResponse rd = d.seat(CmdCode.QUICK_GAME, new QuickGamePara());
		assertEquals(c.uin, rd.player.getUin());
		EnterRoomResponse rc = new EnterRoomResponse();
		rc.parse(c.reply(CmdCode.QUICK_GAME).body);
		assertEquals(0, rc.getResultCode());
		assertEquals(d.uin, rc.player.getUin());
		assertEquals(rc.getRoomId(), rd.getRoomId());
		assertEquals(rc.getTableId(), rd.getTableId());
		// Both replies name the other player and the same room and table. The seats differ.
		assertNotEquals(rc.getSeatId(), rd.getSeatId());

		// a player waiting at a table is found by the next quick match too; leaving the queue works
		Player e = new Player("quick03");
		EnterRoomResponse re = e.enterRoom(5);
		Player f = new Player("quick04");
		EnterRoomResponse rf = f.seat(CmdCode.QUICK_GAME, new QuickGamePara());
		// A player already waiting at a table in room 5 is chosen before a new table.
		assertEquals(5, rf.getRoomId());
		assertEquals(re.getTableId(), rf.getTableId());
		Player g = new Player("quick05");
		g.send(CmdCode.QUICK_GAME, new QuickGamePara());
		// The pause gives the server time to queue G before the leave.
		Thread.sleep(100);
		LeaveGamePara leave = new LeaveGamePara();
		leave.setRoomId((short) 1);
		// The leave names room 1, yet it succeeds and takes G out of the queue, so no match reply
		// follows.
		assertEquals(0, g.result(CmdCode.LEAVE_GAME, leave));
		assertNull(g.take(CmdCode.QUICK_GAME, PacketMessage.STATUS_REPLY, 200));
	}

	@Test
	public void aPlayerWhoDoesNotPressStartInTimeIsStoodUp() throws Exception {
		// readyTimeout is a static field on the server side, so the lowered value is put back in
		// finally to keep it from other tests.
		long old = RoomCommands.readyTimeout;
		RoomCommands.readyTimeout = 300;
		try {
			Player a = new Player("timeout01");
			Player b = new Player("timeout02");
			a.enterRoom(6);
			b.enterRoom(6);
			// A's COME_IN is drained here. Otherwise A's later STAND_UP check would take this push
			// first.
			a.event(TableNotify.COME_IN);
			assertEquals(0, a.result(CmdCode.START_GAME, new StartGamePara()));
			b.event(TableNotify.PRESS_START);
			// B, who never pressed start, gets READY_TIMEOUT naming itself, and A sees B stand up.
			assertEquals(b.uin, b.event(TableNotify.READY_TIMEOUT).getUin());
			assertEquals(b.uin, a.event(TableNotify.STAND_UP).getUin());
		} finally {
			RoomCommands.readyTimeout = old;
		}
	}
}
