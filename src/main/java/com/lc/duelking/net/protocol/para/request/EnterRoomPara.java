/*
 * Builds the ENTER_ROOM request body, the i16 room id followed by the account string, and reads it
 * back. EnterTalkRoomPara and LeaveGamePara use this layout by extending the class.
 */
package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * ENTER_ROOM body: i16 roomId, str account.
 */
public class EnterRoomPara extends BaseProtocolPara {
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
	public static EnterRoomPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		EnterRoomPara para = new EnterRoomPara();
		para.roomId = buffer.getShort();
		para.account = readString(buffer);
		return para;
	}

	/**
	 * Returns null instead of reading when fewer than two bytes remain, so a body holding only the
	 * room id decodes with a null account.
	 */
	private static String readString(ByteBuffer buffer) {
		if (buffer.remaining() < 2) {
			return null;
		}
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		return ByteUtil.bytesToString(text);
	}
}
