package com.lc.duelking.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lc.duelking.e.LoginType;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.b.UserDetailBody;
import com.lc.duelking.net.protocol.para.resp.PlayerDetailResponse;
import com.lc.duelking.net.protocol.para.resp.RegisterResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.net.protocol.para.resp.UserLoginResponse;
import com.lc.duelking.util.ByteUtil;

import server.GameServer;

/** The stand-in server's account commands, spoken to over a raw socket in the client's frames. */
public class GameServerTest {
	/**
	 * The port differs from the 18516 used by RoomServerTest.
	 */
	private static final int PORT = 18506;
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

	/**
	 * Holds one socket per simulated client. Every call blocks until the next full reply frame
	 * arrives. A push that arrived first would be parsed as the reply.
	 */
	static class Client {
		final Socket socket;
		final DataInputStream in;

		Client() throws IOException {
			socket = new Socket(GameServer.HOST, PORT);
			in = new DataInputStream(socket.getInputStream());
		}

		/**
		 * The login type travels in the head's cmd code field. When p1 is null, no login option is
		 * attached at all.
		 */
		PacketMessage call(short loginType, byte flags, String p1, String p2, short command, int uin,
				BaseProtocolPara body) throws IOException {
			CSHead h = new CSHead();
			h.setVersion((short) 16);
			h.setUin(uin);
			h.setCmdCode(loginType);
			h.setFlags(flags);
			// The sequence is fixed at 42, and the first test checks that the reply echoes it
			// back.
			h.setSeq(42);
			if (p1 != null) {
				// The option is 16 zero bytes, then a length byte and the UTF-8 bytes of p1, then
				// the same for p2, then the uin as four big-endian bytes. Each length byte is the
				// char count, so callers pass ASCII text. For "player01"/"secret01" that gives
				// 16+1+8+1+8+4 = 38 bytes.
				byte[] o = ByteUtil.concat(new byte[16], new byte[] { (byte) p1.length() }, p1.getBytes("UTF-8"),
						new byte[] { (byte) p2.length() }, p2.getBytes("UTF-8"), ByteUtil.intToBytes(uin));
				h.setOption(o);
				h.setOptionLength((byte) o.length);
			}
			CMsgHead m = new CMsgHead();
			m.setMsgCode(command);
			socket.getOutputStream().write(new CMsgWrapper(h, m, body).encode());
			PacketMessage p = new PacketMessage();
			// A reply frame is a short command, an int sequence, a short status and an int body
			// length, followed by that many body bytes. readFully blocks until the whole body is
			// in, and throws EOFException if the socket closes first.
			p.command = in.readShort();
			p.sequence = in.readInt();
			p.status = in.readShort();
			p.length = in.readInt();
			p.body = new byte[p.length];
			in.readFully(p.body);
			return p;
		}

		/**
		 * This form sends no login option, with cmd code -1 and flags 0. It is used for commands
		 * made after logon.
		 */
		PacketMessage call(short command, int uin, BaseProtocolPara body) throws IOException {
			return call((short) -1, (byte) 0, null, null, command, uin, body);
		}
	}

	/**
	 * Reads only the result code, for replies whose body carries nothing more.
	 */
	private static short result(PacketMessage p) {
		ResultResp r = new ResultResp();
		r.parse(p.body);
		return r.getResultCode();
	}

	@Test
	public void registerTwiceLoginWrongAndRightPasswordDetailAndLogout() throws Exception {
		Client c = new Client();
		// The uin is 0 because no account exists yet. The server assigns one in the register
		// reply.
		PacketMessage p = c.call(LoginType.REGIST, (byte) 0, "player01", "secret01", CmdCode.USER_REGIST, 0, null);
		assertEquals(CmdCode.USER_REGIST, p.command);
		assertEquals(42, p.sequence);
		RegisterResponse reg = new RegisterResponse();
		reg.parse(p.body);
		assertEquals(0, reg.getResultCode());
		int uin = reg.getUin();

		Client c2 = new Client();
		// A second registration of the same name returns 2, and a wrong password returns 1. Both
		// run on a new connection.
		assertEquals(2, result(c2.call(LoginType.REGIST, (byte) 0, "player01", "x", CmdCode.USER_REGIST, 0, null)));
		assertEquals(1, result(c2.call(LoginType.PASSWORD, (byte) 0, "player01", "wrong", CmdCode.USER_LOGIN, 0, null)));
		UserLoginResponse login = new UserLoginResponse();
		login.parse(c2.call(LoginType.PASSWORD, (byte) 0, "player01", "secret01", CmdCode.USER_LOGIN, 0, null).body);
		assertEquals(0, login.getResultCode());
		assertEquals(uin, login.getUin());
		// unFlag is 1 for this password account. The guest login in the next test returns 0.
		assertEquals(1, login.getUnFlag());

		PlayerDetailResponse detail = new PlayerDetailResponse();
		UserDetailBody body = new UserDetailBody();
		body.setUserId(uin);
		// The uin goes both in the head and in the detail body.
		detail.parse(c2.call(CmdCode.GET_USER_DETAIL, uin, body).body);
		assertEquals("player01", detail.getPlayerDetail().getName());
		assertEquals(uin, detail.getPlayerDetail().getUin());

		assertEquals(0, result(c2.call(CmdCode.HEARTBEAT, uin, null)));
		// A command the server does not know is answered with result -1 rather than silence, so
		// call still gets a frame.
		assertEquals(-1, result(c2.call((short) 999, uin, null)));
		assertTrue(server.state().isOnline(uin));
		assertEquals(0, result(c2.call(CmdCode.LOGOUT, uin, null)));
		assertFalse(server.state().isOnline(uin));
	}

	@Test
	public void guestLogsOnAndReconnectTakesTheSessionOver() throws Exception {
		Client c = new Client();
		UserLoginResponse login = new UserLoginResponse();
		// With flags 0x20, the login with a numeric name and password succeeds and returns unFlag
		// 0.
		login.parse(c.call(LoginType.PASSWORD, (byte) 0x20, "123456", "123456", CmdCode.USER_LOGIN, 0, null).body);
		assertEquals(0, login.getResultCode());
		assertEquals(0, login.getUnFlag());
		int uin = login.getUin();
		c.socket.close();
		// The pause gives the server time to see the socket close. The session must still be
		// online afterwards.
		Thread.sleep(200);
		assertTrue(server.state().isOnline(uin));

		Client back = new Client();
		// The reconnect uses a new socket with cmd code 0 and flags 0x10 and no option, carrying
		// only the uin. The detail call that follows (with no body) returns that uin, so the new
		// connection has taken over the session.
		assertEquals(0, result(back.call((short) 0, (byte) 0x10, null, null, CmdCode.RECONNECT, uin, null)));
		PlayerDetailResponse detail = new PlayerDetailResponse();
		detail.parse(back.call(CmdCode.GET_USER_DETAIL, uin, null).body);
		assertEquals(uin, detail.getPlayerDetail().getUin());
	}
}
