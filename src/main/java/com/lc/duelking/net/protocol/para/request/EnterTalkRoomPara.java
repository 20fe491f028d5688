package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * ENTER_TALK_ROOM body: i16 roomId, str account.
 */
public class EnterTalkRoomPara extends BaseProtocolPara {
	private short roomId;
	private String account;

	public void setRoomId(short roomId) {
		this.roomId = roomId;
	}

	public short getRoomId() {
		return roomId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.shortToBytes(roomId), ByteUtil.stringToBytes(account));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static EnterTalkRoomPara decode(byte[] body) {
		ByteBuffer b = ByteBuffer.wrap(body);
		EnterTalkRoomPara p = new EnterTalkRoomPara();
		p.roomId = b.getShort();
		p.account = readString(b);
		return p;
	}

	private static String readString(ByteBuffer b) {
		if (b.remaining() < 2) {
			return null;
		}
		byte[] s = new byte[b.getShort()];
		b.get(s);
		return ByteUtil.bytesToString(s);
	}
}
