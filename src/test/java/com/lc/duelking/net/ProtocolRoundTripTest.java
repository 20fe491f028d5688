package com.lc.duelking.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.lc.duelking.net.protocol.CMsgHead;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.CSHead;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.b.PlayInfoBody;
import com.lc.duelking.net.protocol.para.resp.CompleteInfoResponse;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.net.protocol.para.resp.PlayerDetailResponse;
import com.lc.duelking.net.protocol.para.resp.RegisterResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.net.protocol.para.resp.UserLoginResponse;
import com.lc.duelking.util.ByteUtil;

/** Encoders (as the stand-in server uses them) against the client's parsers. */
public class ProtocolRoundTripTest {

	@Test
	public void byteUtilIsBigEndianWithLengthPrefixedStrings() {
		// 258 is 0x0102, so the big-endian four-byte form is {0, 0, 1, 2}.
		assertArrayEquals(new byte[] { 0, 0, 1, 2 }, ByteUtil.intToBytes(258));
		assertEquals(-2, ByteUtil.bytesToShort(ByteUtil.shortToBytes((short) -2)));
		// Each of the two characters takes three bytes in UTF-8. The result is a 2-byte length of
		// 6 followed by 6 text bytes, 8 bytes in all.
		byte[] s = ByteUtil.stringToBytes("决斗");
		assertEquals(6, ByteUtil.bytesToShort(ByteUtil.subBytes(s, 0, 2)));
		assertEquals("决斗", ByteUtil.bytesToString(ByteUtil.subBytes(s, 2, 6)));
	}

	@Test
	public void requestFrameDecodesToTheSameHeadersAndBody() {
		CSHead h = new CSHead();
		h.setVersion((short) 16);
		h.setUin(10001);
		h.setCmdCode((short) 3);
		h.setUserId(10001);
		h.setPacketType((byte) 1);
		h.setFlags((byte) 0x20);
		h.setSeq(77);
		h.setOption(new byte[] { 1, 2, 3 });
		h.setOptionLength((byte) 3);
		CMsgHead m = new CMsgHead();
		m.setMsgCode(CmdCode.PLAY_INFO_REGIST);
		m.setMsgSeq((short) 5);
		m.setContentSeq((short) 6);
		PlayInfoBody body = new PlayInfoBody();
		body.setUserId(10001);
		body.setNickname("player01");
		body.setAvatarId((short) 18);
		byte[] frame = new CMsgWrapper(h, m, body).encode();
		// The frame's first four bytes give the length of the whole frame, those four bytes
		// included.
		assertEquals(frame.length, ByteUtil.bytesToInt(ByteUtil.subBytes(frame, 0, 4)));

		// decode expects the frame without its length prefix.
		CMsgWrapper w = CMsgWrapper.decode(ByteUtil.subBytes(frame, 4, frame.length - 4));
		assertEquals(10001, w.getCSHead().getUin());
		assertEquals(77, w.getCSHead().getSeq());
		assertEquals(0x20, w.getCSHead().getFlags());
		assertArrayEquals(new byte[] { 1, 2, 3 }, w.getCSHead().getOption());
		assertEquals(CmdCode.PLAY_INFO_REGIST, w.getMsgHead().getMsgCode());
		assertEquals(6, w.getMsgHead().getContentSeq());
		PlayInfoBody back = PlayInfoBody.decode(w.getBody());
		assertEquals("player01", back.getNickname());
		assertEquals(18, back.getAvatarId());
	}

	@Test
	public void loginAndRegisterRepliesRoundTrip() {
		UserLoginResponse login = new UserLoginResponse();
		login.uin = 10001;
		login.sid = 4;
		login.serverId = 1;
		login.sessionKey = "abc";
		login.unFlag = 1;
		login.announce = "公告";
		UserLoginResponse l2 = new UserLoginResponse();
		l2.parse(login.encode());
		// The result code is never set on the encoder, yet it reads back as 0, the value a
		// successful login carries.
		assertEquals(0, l2.getResultCode());
		assertEquals(10001, l2.getUin());
		assertEquals(4, l2.getSid());
		assertEquals("abc", l2.sessionKey);
		assertEquals(1, l2.getUnFlag());
		assertEquals("公告", l2.announce);

		RegisterResponse reg = new RegisterResponse();
		reg.uin = 10002;
		reg.playerId = 9;
		RegisterResponse r2 = new RegisterResponse();
		r2.parse(reg.encode());
		assertEquals(10002, r2.getUin());
		assertEquals(9, r2.getPlayerId());

		RegisterResponse taken = new RegisterResponse();
		// A failure reply carries only the result code. The register parser must accept it and
		// report code 2 without reading further.
		taken.parse(new ResultResp((short) 2).encode());
		assertEquals(2, taken.getResultCode());
		CompleteInfoResponse done = new CompleteInfoResponse();
		done.parse(new CompleteInfoResponse().encode());
		assertEquals(0, done.getResultCode());
	}

	@Test
	public void playerDetailRoundTrips() {
		PlayerDetail d = new PlayerDetail();
		d.playerId = 3;
		d.uin = 10001;
		d.name = "玩家一";
		d.avatarId = 5;
		d.rank = 2;
		d.score = 120;
		d.diamonds = 300;
		d.cardPower = 45;
		d.wins = 3;
		d.losses = 1;
		d.teamName = "t";
		PlayerDetailResponse resp = new PlayerDetailResponse();
		resp.setPlayerDetail(d);
		PlayerDetailResponse back = new PlayerDetailResponse();
		back.parse(resp.encode());
		PlayerDetail b = back.getPlayerDetail();
		assertEquals(10001, b.getUin());
		assertEquals("玩家一", b.getName());
		assertEquals(2, b.getRank());
		assertEquals(300, b.diamonds);
		assertEquals(45, b.cardPower);
		// winRate is never set on d. It reads back as wins / (wins + losses) = 3 / 4 = 0.75.
		assertEquals(0.75f, b.winRate, 0.001f);

		PlayerDetailResponse err = new PlayerDetailResponse();
		err.parse(new ResultResp((short) 5).encode());
		assertEquals(5, err.getResultCode());
		// With a nonzero result and no body after it, the detail stays null.
		assertNull(err.getPlayerDetail());
	}
}
