/*
 * Checks that the mall, ranking and system message bodies survive encoding and parsing, without
 * any socket. Request paras are encoded and decoded directly. Reply bodies are assembled with
 * reply(), which adds the same length-and-result prefix that the server's replies carry, and are
 * then handed to the client's parsers.
 */
package com.lc.duelking.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lc.duelking.net.protocol.para.request.BuyMallPkgPara;
import com.lc.duelking.net.protocol.para.request.RankListPara;
import com.lc.duelking.net.protocol.para.resp.BuyMallPkgResponse;
import com.lc.duelking.net.protocol.para.resp.CResponseGetMallPkgListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetRankList;
import com.lc.duelking.net.protocol.para.resp.CResponseGetSystemMsgPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetSystemMsgPara.SystemMsg;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.util.ByteUtil;

/**
 * The mall, ranking and system message bodies: what the stand-in server writes is what the given
 * parsers read (the system message records start after the count byte).
 */
@RunWith(RobolectricTestRunner.class)
public class MallProtocolTest {

	/** R prefix: u16 n, i16 result, then the fields. */
	private static byte[] reply(byte[]... fields) {
		// rest is a result code of 0 followed by every field in order. Its length is then put in
		// front as a short. For fields totalling 10 bytes, rest is 12 bytes, so the body starts
		// 0x00 0x0C 0x00 0x00.
		byte[] rest = ByteUtil.concat(ByteUtil.shortToBytes((short) 0), ByteUtil.concat(fields));
		return ByteUtil.concat(ByteUtil.shortToBytes((short) rest.length), rest);
	}

	@Test
	public void mallRequestsAndReplies() {
		BuyMallPkgPara buy = new BuyMallPkgPara();
		buy.setAccount("player01");
		buy.setPkgId(1002);
		BuyMallPkgPara read = BuyMallPkgPara.decode(buy.encode());
		assertEquals("player01", read.getAccount());
		assertEquals(1002, read.getPkgId());

		// The items are built with a null constructor argument and filled in field by field.
		CResponseGetMallPkgListPara.MallPkgItem style = new CResponseGetMallPkgListPara.MallPkgItem(null);
		style.id = 1001;
		style.price = 100;
		style.count = 3;
		style.name = "战士卡包";
		style.type = 1;
		style.description = "三张";
		CResponseGetMallPkgListPara.MallPkgItem trap = new CResponseGetMallPkgListPara.MallPkgItem(null);
		trap.id = 4001;
		trap.price = 80;
		trap.count = 2;
		trap.name = "陷阱卡包";
		trap.type = 4;
		trap.description = "";
		CResponseGetMallPkgListPara list = new CResponseGetMallPkgListPara();
		// A short count of 2 comes before the two encoded items.
		list.parse(reply(ByteUtil.shortToBytes((short) 2), style.encode(), trap.encode()));
		assertEquals(2, list.getItems().size());
		// The style item comes first in the visible list. Only trap has type 4, so the type-four
		// list holds exactly one item.
		CResponseGetMallPkgListPara.MallPkgItem first = (CResponseGetMallPkgListPara.MallPkgItem) list.getVisibleItems().get(0);
		assertEquals("战士卡包", first.name);
		assertEquals(100, first.price);
		assertEquals(1, list.getTypeFourItems().size());

		// Constructed with result 0, so the parser sees a successful reply.
		BuyMallPkgResponse bought = new BuyMallPkgResponse((short) 0);
		bought.pkgId = 1001;
		bought.diamondsLeft = 50;
		CardChangeEntry e = new CardChangeEntry();
		e.cardId = 101;
		e.cardNum = 2;
		bought.cards.add(e);
		BuyMallPkgResponse back = new BuyMallPkgResponse();
		back.parse(bought.encode());
		assertEquals(50, back.diamondsLeft);
		// A single entry with cardNum 2 expands into two copies of card 101, one id per card.
		assertArrayEquals(new short[] { 101, 101 }, back.getCardIds());
	}

	@Test
	public void rankAndSystemMessageReplies() {
		RankListPara para = new RankListPara();
		para.setAccount("player01");
		para.setType((byte) 2);
		assertEquals(2, RankListPara.decode(para.encode()).getType());

		CResponseGetRankList rank = new CResponseGetRankList();
		// From this field sequence, the parser must yield exactly one RankInfo with the name 甲 and
		// rank level 7.
		rank.parse(reply(new byte[] { 2 }, ByteUtil.intToBytes(1), ByteUtil.stringToBytes("甲"), new byte[] { 4 },
				ByteUtil.intToBytes(1), new byte[] { 7 }));
		assertEquals(1, rank.getRanks().size());
		CResponseGetRankList.RankInfo info = (CResponseGetRankList.RankInfo) rank.getRanks().get(0);
		assertEquals("甲", info.getName());
		assertEquals(7, info.getRankLevel());

		SystemMsg one = new SystemMsg(null);
		one.msgId = 3;
		one.content = "维护";
		CResponseGetSystemMsgPara sys = new CResponseGetSystemMsgPara();
		// Two bytes come before the record, which starts after the count byte. Exactly one message
		// must come out with its id and text intact.
		sys.parse(reply(new byte[] { 1, 1 }, one.encode()));
		assertEquals(1, sys.getMessages().size());
		SystemMsg msg = (SystemMsg) sys.getMessages().get(0);
		assertEquals(3, msg.msgId);
		assertEquals("维护", msg.content);
	}
}
