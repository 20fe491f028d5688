package com.lc.duelking.business.impl;

import static org.junit.Assert.assertEquals;

import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.req.GetCardGroupRequest;
import com.lc.duelking.net.protocol.para.req.GetHavedCardRequest;
import com.lc.duelking.net.protocol.para.req.RemoveCardFromGroupRequest;
import com.lc.duelking.net.protocol.para.req.SellCardRequest;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.util.ByteUtil;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import server.GameServer;

/**
 * The card request bodies CardBizImpl sends, answered by the stand-in server's card commands,
 * whose replies (CardChangeResponse: after the result i8 group, i8 opened, i32 diamonds, i32
 * gained, i16 n, n entries) are read with CardChangeEntry: a new account holds the starter deck of the
 * shipped catalogue, and selling and taking cards out of a group move the counts.
 */
public class CardCommandsRoundTripTest {

	private GameServer server;
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;

	@Before
	public void setUp() throws Exception {
		// Binding port 0 lets the system pick a free port. The probe is closed so the server can
		// bind that port.
		ServerSocket probe = new ServerSocket(0);
		int port = probe.getLocalPort();
		probe.close();
		server = new GameServer(port);
		server.start();
		socket = new Socket(GameServer.HOST, port);
		in = new DataInputStream(socket.getInputStream());
		out = socket.getOutputStream();
		// REGIST: key (16 bytes), u8 n + name, u8 n + password, i32 uin
		byte[] option = ByteUtil.concat(new byte[16], new byte[] { 4 }, "card".getBytes("UTF-8"),
				new byte[] { 2 }, "pw".getBytes("UTF-8"), new byte[4]);
		// Registering in setUp gives each test a new account holding the starter deck.
		assertEquals(0, result(call(CmdCode.USER_REGIST, null, option)));
	}

	@After
	public void tearDown() throws Exception {
		socket.close();
		server.stop();
	}

	@Test
	public void starterDeckSellAndRemove() throws Exception {
		GetCardGroupRequest group = new GetCardGroupRequest();
		group.setCardGroupId((byte) 1);
		group.setPlayerKey("key");
		byte[] body = call(CmdCode.GET_CARD_GROUP, group, null);
		assertEquals(0, result(body));
		// Body offsets: result at 2, group at 4, opened at 5, diamonds at 6, gained at 10, and the
		// entry count at 14.
		assertEquals(1, body[4]);
		List<CardChangeEntry> deck = entries(body, 14);
		int common = 0;
		int fusion = 0;
		for (CardChangeEntry e : deck) {
			if (e.isRongheCard == 0) {
				common += e.cardNum;
			} else {
				fusion += e.cardNum;
			}
		}
		assertEquals(40, common);
		assertEquals(1, fusion);

		// 109 is owned twice: the third copy is not sold. 2 x (2 stars x 2) + a spell's 12.
		body = call(CmdCode.SELL_CARD, new SellCardRequest(new short[] { 109, 109, 109, 201 }, "key"), null);
		assertEquals(0, result(body));
		assertEquals(20, ByteUtil.bytesToInt(ByteUtil.subBytes(body, 10, 4)));
		// A new account starts with 100 diamonds, and the sale's 20 is added to them.
		assertEquals(100 + 20, ByteUtil.bytesToInt(ByteUtil.subBytes(body, 6, 4)));
		List<CardChangeEntry> sold = entries(body, 14);
		// One entry for 109, carrying the 2 copies sold, and one for 201.
		assertEquals(2, sold.size());
		assertEquals(109, sold.get(0).cardId);
		assertEquals(2, sold.get(0).cardNum);

		// the group's new make-up: two copies of 101 and the fusion card 140 taken out
		List<Integer> ids = new ArrayList<Integer>();
		List<Integer> nums = new ArrayList<Integer>();
		for (CardChangeEntry e : deck) {
			// The request carries what stays in the group, not what leaves it. Ids whose count
			// drops to 0 are left out.
			int n = e.cardNum - (e.cardId == 101 ? 2 : e.cardId == 140 ? 1 : 0);
			if (n > 0) {
				ids.add(e.cardId);
				nums.add(n);
			}
		}
		body = call(CmdCode.REMOVE_CARD_TO_GROUP, new RemoveCardFromGroupRequest(1, ids, nums), null);
		assertEquals(0, result(body));
		// The reply lists what was taken out: two copies of 101, then the fusion card.
		List<CardChangeEntry> removed = entries(body, 14);
		assertEquals(2, removed.size());
		assertEquals(101, removed.get(0).cardId);
		assertEquals(2, removed.get(0).cardNum);
		assertEquals(1, removed.get(1).isRongheCard);

		GetHavedCardRequest haved = new GetHavedCardRequest();
		haved.setPlayerKey("key");
		body = call(CmdCode.GET_HAVED_CARD, haved, null);
		for (CardChangeEntry e : entries(body, 14)) {
			if (e.cardId == 101) {
				assertEquals(3, e.cardNum);
			}
		}
	}

	private static int result(byte[] body) {
		// The result code is the i16 in bytes 2 and 3 of every reply body.
		return ByteUtil.bytesToShort(ByteUtil.subBytes(body, 2, 2));
	}

	/** i16 n and n entries, from pos on. */
	private static List<CardChangeEntry> entries(byte[] body, int pos) {
		int n = ByteUtil.bytesToShort(ByteUtil.subBytes(body, pos, 2));
		List<CardChangeEntry> list = new ArrayList<CardChangeEntry>();
		for (int i = 0; i < n; i++) {
			CardChangeEntry e = new CardChangeEntry();
			// Entry i starts at pos + 2 + i x SIZE, just after the i16 count.
			e.parseData(ByteUtil.subBytes(body, pos + 2 + i * CardChangeEntry.SIZE, CardChangeEntry.SIZE));
			list.add(e);
		}
		return list;
	}

	/** Sends one request frame and returns the body of the reply. */
	private byte[] call(short command, BaseProtocolPara para, byte[] option) throws Exception {
		CSHead head = new CSHead();
		head.setVersion((short) 16);
		head.setPacketType((byte) 1);
		if (option != null) {
			// The length is sent as a single byte. The registration option is 16 + 1 + 4 + 1 + 2 +
			// 4 = 28 bytes.
			head.setOptionLength((byte) option.length);
			head.setOption(option);
		}
		CMsgHead msgHead = new CMsgHead();
		msgHead.setMsgCode(command);
		out.write(new CMsgWrapper(head, msgHead, para).encode());
		out.flush();
		// The reply header is read field by field: the command is echoed, an i32 and an i16 are
		// skipped, and an i32 gives the body length.
		assertEquals(command, in.readShort());
		in.readInt();
		in.readShort();
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		return body;
	}
}
