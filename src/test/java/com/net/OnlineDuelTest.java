/*
 * Both tests pit two GameEngine instances against each other and require identical message logs,
 * compared as encoded bytes. The first test wires the engines through in-memory lists and feeds
 * seat 1 its later steps while it is still starting. The second puts each engine behind a Client
 * that speaks the wire protocol to a GameServer on PORT. There, broadcast sends relay data until
 * acknowledged, and pump hands received notifies to the engine and acknowledges them. Both loops
 * alternate delivery and update on the test thread, so an engine only moves when the loop calls
 * it.
 */
package com.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lc.duelking.e.LoginType;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.notify.PassThroughNotify;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.request.BroadCastPara;
import com.lc.duelking.net.protocol.para.request.EndGamePara;
import com.lc.duelking.net.protocol.para.request.EnterRoomPara;
import com.lc.duelking.net.protocol.para.request.StartGamePara;
import com.lc.duelking.net.protocol.para.resp.RegisterResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;
import com.net.message.MessageRegistry;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;
import org.junit.Test;

import server.Account;
import server.GameServer;

/**
 * An online duel through the stand-in server: two protocol-level clients in this JVM, each with its
 * own GameEngine in relay mode (seat 0 hosts the rules, both seats played by the engine's bot). Seat
 * 1's connection is cut mid-duel after a broadcast was acknowledged (that broadcast is sent again, and
 * the pushes not yet read are lost with the socket); both engines still hear the same messages and
 * seat 1 has no request outstanding. At the end END_GAME with the table tag scores the winner.
 */
public class OnlineDuelTest {
	/**
	 * A port of its own, apart from GameServer.PORT, which TeamScreensTest uses.
	 */
	static final int PORT = 18536;

	/**
	 * One protocol connection plus its engine. The reader thread only adds to frames, and the test
	 * thread takes from it.
	 */
	static class Client {
		final LinkedBlockingQueue<PacketMessage> frames = new LinkedBlockingQueue<PacketMessage>();
		final GameEngine engine = new GameEngine();
		Socket socket;
		final int port;
		/**
		 * seq numbers outgoing requests from 1. lastEventSeq is the highest relayed event applied,
		 * starting at -1 so event 0 is accepted. broadcasts counts acknowledged broadcasts, and
		 * cutAt is the count that triggers a cut, -1 for never.
		 */
		int uin, seq = 1, lastEventSeq = -1, broadcasts, cutAt = -1;
		char[] tag;

		Client(String name, int port) throws Exception {
			this.port = port;
			// Registration is the first request; its reply supplies the uin that every later
			// header carries.
			connect();
			send(CmdCode.USER_REGIST, LoginType.REGIST, name, 0, null);
			RegisterResponse r = new RegisterResponse();
			r.parse(take(CmdCode.USER_REGIST, PacketMessage.STATUS_REPLY).body);
			uin = r.getUin();
			// From here on each relay packet the engine emits goes out through broadcast.
			engine.relayOut = this::broadcast;
		}

		void connect() throws IOException {
			// Each connection gets its own daemon reader bound to that socket. When the socket
			// closes, the read throws and the thread ends, while frames keeps what it had already
			// queued.
			final Socket s = socket = new Socket(GameServer.HOST, port);
			Thread reader = new Thread() {
				public void run() {
					try {
						DataInputStream in = new DataInputStream(s.getInputStream());
						while (true) {
							// Reads a short, an int and a short of header, then an int body length
							// and that many body bytes.
							PacketMessage p = new PacketMessage(in.readShort(), in.readInt(), in.readShort(), null);
							in.readFully(p.body = new byte[in.readInt()]);
							frames.add(p);
						}
					} catch (IOException e) {
						// closed
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
		}

		/**
		 * The login type goes into the header's command code field. With a name, the option holds
		 * 16 zero bytes, the name's length and bytes, length 2 and "pw", then an int 0. Returns
		 * the sequence used before advancing it, so acks can be matched.
		 */
		int send(short command, short loginType, String name, int flags, BaseProtocolPara body) throws IOException {
			CSHead h = new CSHead();
			h.setUin(uin);
			h.setCmdCode(loginType);
			h.setFlags((byte) flags);
			h.setSeq(seq);
			if (name != null) {
				byte[] o = ByteUtil.concat(new byte[16], new byte[] { (byte) name.length() }, name.getBytes("UTF-8"),
						new byte[] { 2 }, "pw".getBytes("UTF-8"), ByteUtil.intToBytes(0));
				h.setOption(o);
				h.setOptionLength((byte) o.length);
			}
			CMsgHead m = new CMsgHead();
			m.setMsgCode(command);
			// A receive ack carries lastEventSeq in its message head.
			if (command == CmdCode.GAME_RECEIVE_ACK)
				m.setSeq(lastEventSeq);
			socket.getOutputStream().write(new CMsgWrapper(h, m, body).encode());
			return seq++;
		}

		int send(short command, BaseProtocolPara body) throws IOException {
			return send(command, (short) -1, null, 0, body);
		}

		PacketMessage take(int command, int status) throws InterruptedException {
			// Scans frames every millisecond for up to 5 seconds. It removes and returns the first
			// frame matching both command and status, and leaves other frames queued for later
			// takes.
			for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(1))
				for (Iterator<PacketMessage> it = frames.iterator(); it.hasNext();) {
					PacketMessage p = it.next();
					if (p.command == command && p.status == status) {
						it.remove();
						return p;
					}
				}
			throw new AssertionError("no " + command + " for " + uin);
		}

		TableNotify event(int type) throws InterruptedException {
			TableNotify n = new TableNotify();
			// Discards table pushes of other event types until one of the wanted type arrives.
			while (n.getEventType() != type)
				n.parse(take(CmdCode.TABLE_NOTIFY, PacketMessage.STATUS_PUSH).body);
			return n;
		}

		/** GameBiz.sendBroadCast + sendPlayMsg + receiveAsk: one broadcast, sent until acknowledged */
		void broadcast(byte[] data) {
			BroadCastPara p = new BroadCastPara();
			p.setUin(uin);
			p.setType((short) 1);
			p.setLength((short) data.length);
			p.setData(data);
			try {
				while (true) {
					// Each try waits for the ack carrying the sequence just sent, and its result
					// must be 0.
					int s = send(CmdCode.BROADCAST, p);
					PacketMessage ack = take(CmdCode.BROADCAST, PacketMessage.STATUS_ACK);
					assertEquals(s, ack.sequence);
					ResultResp r = new ResultResp();
					r.parse(ack.body);
					assertEquals(0, r.getResultCode());
					// Only the broadcast whose count equals cutAt triggers a cut. With cutAt 12 on
					// seat 1, the twelfth broadcast is acknowledged, the socket is cut and the
					// same packet goes out again. That resend lifts the count to 13, so the call
					// returns.
					if (++broadcasts != cutAt)
						return;
					socket.close(); // the ack is taken as lost: reconnect and send it again
					// Relayed pushes not yet pumped are dropped with the old socket, as a real cut
					// would lose them.
					frames.removeIf(f -> f.command == CmdCode.BROADCAST_NOTIFY);
					connect();
					// Reconnects with FLAG_RECONNECT and login type 0 and waits for the reply
					// before resending.
					send(CmdCode.RECONNECT, (short) 0, null, CSHead.FLAG_RECONNECT, null);
					take(CmdCode.RECONNECT, PacketMessage.STATUS_REPLY);
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		/** GameResceiveBiz.analyzePlayMsg + GAME_RECEIVE_ACK for the relayed messages that arrived */
		void pump() throws IOException {
			for (Iterator<PacketMessage> it = frames.iterator(); it.hasNext();) {
				PacketMessage f = it.next();
				if (f.command != CmdCode.BROADCAST_NOTIFY)
					continue;
				it.remove();
				PassThroughNotify n = new PassThroughNotify();
				n.parse(f.body);
				// Skips events at or below lastEventSeq, so an event delivered twice is applied
				// once.
				if (n.gameEventSeq <= lastEventSeq)
					continue;
				lastEventSeq = n.gameEventSeq;
				engine.processBroadcast(n.getData());
				// Each applied event is acknowledged at once.
				send(CmdCode.GAME_RECEIVE_ACK, null);
			}
		}
	}

	/**
	 * Encodes each logged message with MessageRegistry, so two logs compare by content rather than
	 * by object identity.
	 */
	static List<String> bytes(List<IMessage> log) {
		List<String> l = new ArrayList<String>();
		for (IMessage m : log)
			l.add(Arrays.toString(MessageRegistry.encode(m)));
		return l;
	}

	/** moves the relay packets sent so far to the engine (GameResceiveBiz.analyzePlayMsg on the network thread) */
	static void deliver(List<byte[]> sent, GameEngine to) {
		// Hands packets over in the order sent; anything the engine emits while processing goes to
		// the other list.
		while (!sent.isEmpty())
			to.processBroadcast(sent.remove(0));
	}

	@Test
	public void theStepsAfterTheStartKeepTheirOrderWhileSeatOneStarts() {
		GameEngine host = new GameEngine(), follower = new GameEngine();
		List<byte[]> toHost = new ArrayList<byte[]>(), toFollower = new ArrayList<byte[]>();
		// Each engine's relay output is the other's input list, and nothing moves until deliver is
		// called.
		host.relayOut = toFollower::add;
		follower.relayOut = toHost::add;
		for (int seat = 0; seat < 2; seat++) {
			GameEngine e = seat == 0 ? host : follower;
			e.initSeat(seat);
			e.getSeat(seat).roundData.deck = DuelTest.DECK;
			e.getSeat(seat).autoPlay = true;
			e.getSeat(seat).roundData.seed = 5;
		}
		// Only the host starts the round. The follower's update is delivered to the host, and the
		// host's next update must then have sent more than three packets.
		host.startRound(host.getSeat(0).roundData);
		follower.update();
		deliver(toHost, host);
		host.update();
		assertTrue("a START and steps", toFollower.size() > 3);
		// START and the first step reach seat 1 together; the next steps arrive while it starts the duel
		follower.processBroadcast(toFollower.remove(0));
		follower.processBroadcast(toFollower.remove(0));
		// From now on each listener call on the follower feeds it the waiting packets, so later
		// steps arrive while it is still starting.
		follower.listeners.add(m -> deliver(toFollower, follower));
		follower.update();
		// Up to 20000 alternating rounds, stopping early once both engines report over.
		for (int i = 0; i < 20000 && !(host.isOver() && follower.isOver()); i++) {
			deliver(toHost, host);
			host.update();
			deliver(toFollower, follower);
			follower.update();
		}
		assertTrue("the duel ended", host.winner >= 0);
		assertEquals(bytes(host.log), bytes(follower.log));
	}

	@Test
	public void twoEnginesDuelThroughTheServerAcrossAReconnect() throws Exception {
		// A server of its own on PORT, stopped in the finally block even when an assertion fails.
		GameServer server = new GameServer(PORT);
		server.start();
		try {
			Client a = new Client("online_a", PORT), b = new Client("online_b", PORT);
			for (Client c : new Client[] { a, b }) {
				EnterRoomPara p = new EnterRoomPara();
				// Both clients enter room 2 and start a game. Each then waits for the TABLE_START
				// push and keeps its tableTag for END_GAME.
				p.setRoomId((short) 2);
				c.send(CmdCode.ENTER_ROOM, p);
				c.take(CmdCode.ENTER_ROOM, PacketMessage.STATUS_REPLY);
			}
			for (Client c : new Client[] { a, b })
				c.send(CmdCode.START_GAME, new StartGamePara());
			for (Client c : new Client[] { a, b })
				assertNotNull(c.tag = c.event(TableNotify.TABLE_START).tableTag);
			// Same deck, seed 5 and autoPlay for both seats. Each engine initialises only its own
			// seat, and only seat 0's engine starts the round.
			for (int seat = 0; seat < 2; seat++) {
				GameEngine e = (seat == 0 ? a : b).engine;
				e.initSeat(seat);
				e.getSeat(seat).roundData.deck = DuelTest.DECK;
				e.getSeat(seat).autoPlay = true;
				e.getSeat(seat).roundData.seed = 5;
			}
			a.engine.startRound(a.engine.getSeat(0).roundData);
			// Seat 1's connection is cut right after its twelfth acknowledged broadcast.
			b.cutAt = 12;
			// 90-second limit; the loop pumps and updates both clients in turn on this one thread.
			long end = System.currentTimeMillis() + 90000;
			while (!(a.engine.isOver() && b.engine.isOver()) && System.currentTimeMillis() < end)
				for (Client c : new Client[] { a, b }) {
					c.pump();
					c.engine.update();
				}
			assertTrue("the duel ended", a.engine.winner >= 0);
			// More than 12 broadcasts from seat 1 shows the cut and resend took place.
			assertTrue("the cut happened", b.broadcasts > b.cutAt);
			assertEquals(a.engine.winner, b.engine.winner);
			assertEquals(bytes(a.engine.log), bytes(b.engine.log));
			// Seat 1 must have no request left unanswered after the cut.
			assertEquals(0, b.engine.awaiting);

			// The winner reports result 1 and the loser 0, each with its own table tag. Each then
			// gets TABLE_END with that result. The server's accounts must show one win worth a
			// score of 10 and one loss.
			Client w = a.engine.winner == 0 ? a : b, l = w == a ? b : a;
			for (Client c : new Client[] { w, l }) {
				EndGamePara p = new EndGamePara();
				p.setAccount("x");
				p.setResult((byte) (c == w ? 1 : 0));
				p.setGameTag(c.tag);
				c.send(CmdCode.END_GAME, p);
				ResultResp r = new ResultResp();
				r.parse(c.take(CmdCode.END_GAME, PacketMessage.STATUS_REPLY).body);
				assertEquals(0, r.getResultCode());
			}
			assertEquals(1, w.event(TableNotify.TABLE_END).resultCode);
			assertEquals(0, l.event(TableNotify.TABLE_END).resultCode);
			Account wa = server.state().account(w.uin), la = server.state().account(l.uin);
			assertEquals(1, wa.wins);
			assertEquals(10, wa.score);
			assertEquals(1, la.losses);
			System.out.println("online duel: winner seat " + a.engine.winner + ", " + a.engine.log.size() + " messages, "
					+ b.broadcasts + " broadcasts of seat 1");
		} finally {
			server.stop();
		}
	}
}
