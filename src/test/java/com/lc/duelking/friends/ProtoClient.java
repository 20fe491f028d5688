/*
 * Plays the second player over its own socket. send writes a CSHead and a CMsgHead around a
 * parameter body and blocks up to 5 s for the next reply, while a daemon reader thread sorts
 * incoming frames into replies and pushes by their status. register must come first, because it
 * stores the uin that head copies into every later frame. push waits for one command and drops
 * other pushes meanwhile, and result decodes a reply's result code.
 */
package com.lc.duelking.friends;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.lc.duelking.e.LoginType;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.resp.RegisterResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * A second player driven at the protocol level: the client's frames over a raw socket; replies
 * and pushes are queued by a reader thread.
 */
class ProtoClient {
	final Socket socket;
	/**
	 * Filled only by the reader thread and taken by send in arrival order, so an unread earlier
	 * reply would be taken by the next send and fail its command check.
	 */
	final LinkedBlockingQueue<PacketMessage> replies = new LinkedBlockingQueue<PacketMessage>();
	final LinkedBlockingQueue<PacketMessage> pushes = new LinkedBlockingQueue<PacketMessage>();
	/**
	 * Zero until register succeeds; head puts it in both the uin and the user id of each frame.
	 */
	int uin;
	/**
	 * Incremented before use, so the first frame carries 101.
	 */
	private int seq = 100;

	ProtoClient(int port) throws IOException {
		socket = new Socket("127.0.0.1", port);
		Thread reader = new Thread("ProtoClient") {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					// Runs until the stream throws, for example when close shuts the socket; a
					// partial read ends it the same way.
					while (true) {
						PacketMessage p = new PacketMessage();
						// Frame header: short command, int sequence, short status, int body
						// length, then the body. Frames with the push status go to pushes, all
						// others to replies.
						p.command = in.readShort();
						p.sequence = in.readInt();
						p.status = in.readShort();
						p.length = in.readInt();
						p.body = new byte[p.length];
						in.readFully(p.body);
						(p.status == PacketMessage.STATUS_PUSH ? pushes : replies).add(p);
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		// Daemon, so a reader blocked on an open socket does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	/** Registers (name, password) and so logs on; gives the uin. */
	int register(String name, String password) throws Exception {
		// Sends the name and password in the header option with the REGIST login type; a nonzero
		// result code fails the test.
		PacketMessage p = send(LoginType.REGIST, name, password, CmdCode.USER_REGIST, SendMode.NORMAL, null);
		RegisterResponse r = new RegisterResponse();
		r.parse(p.body);
		if (r.getResultCode() != 0) {
			throw new AssertionError("regist " + name + ": " + r.getResultCode());
		}
		uin = r.getUin();
		return uin;
	}

	/**
	 * Gives the result code of a password logon; unlike register, it leaves uin unchanged.
	 */
	int login(String name, String password) throws Exception {
		return result(send(LoginType.PASSWORD, name, password, CmdCode.USER_LOGIN, SendMode.NORMAL, null));
	}

	PacketMessage call(short command, BaseProtocolPara body) throws Exception {
		// Command frames use header command code 0 and carry no option.
		return send((short) 0, null, null, command, SendMode.NORMAL, body);
	}

	/**
	 * Writes an acknowledgement frame with a null body and reads no reply. csUin and msgUin set
	 * the two heads' uins separately.
	 */
	void ack(short command, int csUin, int msgUin) throws IOException {
		CSHead h = head((short) 0, null, null);
		h.setUin(csUin);
		CMsgHead m = new CMsgHead();
		m.setMsgCode(command);
		m.setMsgLen(SendMode.ACK);
		m.setUin(msgUin);
		socket.getOutputStream().write(new CMsgWrapper(h, m, null).encode());
	}

	private CSHead head(short cmdCode, String p1, String p2) throws IOException {
		CSHead h = new CSHead();
		// Every header carries version 16 and packet type 1.
		h.setVersion((short) 16);
		h.setUin(uin);
		h.setUserId(uin);
		h.setCmdCode(cmdCode);
		h.setPacketType((byte) 1);
		h.setSeq(++seq);
		if (p1 != null) {
			// The option is 16 zero bytes, a length byte and the UTF-8 bytes of p1, the same for
			// p2, then the uin's bytes. For name "ab" and password "cd" that is 16 zeros, 2, "ab",
			// 2, "cd", then the uin.
			byte[] o = ByteUtil.concat(new byte[16], new byte[] { (byte) p1.length() }, p1.getBytes("UTF-8"),
					new byte[] { (byte) p2.length() }, p2.getBytes("UTF-8"), ByteUtil.intToBytes(uin));
			h.setOption(o);
			h.setOptionLength((byte) o.length);
		}
		return h;
	}

	private PacketMessage send(short cmdCode, String p1, String p2, short command, short mode, BaseProtocolPara body)
			throws Exception {
		CSHead h = head(cmdCode, p1, p2);
		CMsgHead m = new CMsgHead();
		m.setMsgCode(command);
		// The send mode goes into the message head through setMsgLen.
		m.setMsgLen(mode);
		m.setUin(uin);
		socket.getOutputStream().write(new CMsgWrapper(h, m, body).encode());
		// A reply must come within 5 s and carry the same command, or the test fails.
		PacketMessage p = replies.poll(5, TimeUnit.SECONDS);
		if (p == null || p.command != command) {
			throw new AssertionError("no reply to " + command);
		}
		return p;
	}

	/** The next push of that command (others are dropped). */
	PacketMessage push(short command) throws InterruptedException {
		// Polls in 100 ms slices up to a 5 s deadline; each push of another command is taken off
		// the queue and lost.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			PacketMessage p = pushes.poll(100, TimeUnit.MILLISECONDS);
			if (p != null && p.command == command) {
				return p;
			}
		}
		throw new AssertionError("no push " + command);
	}

	static short result(PacketMessage p) {
		// Reads the reply body as a ResultResp and gives only its result code.
		ResultResp r = new ResultResp();
		r.parse(p.body);
		return r.getResultCode();
	}

	void close() throws IOException {
		socket.close();
	}
}
