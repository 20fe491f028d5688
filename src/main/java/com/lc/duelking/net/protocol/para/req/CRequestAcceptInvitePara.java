/*
 * Carries a player's answer to a duel invitation as the ACCEPT_INVITE body. Setters fill the
 * fields and encode lays them out in a fixed order. The static decode rebuilds an instance from
 * such a body by reading that same order back.
 */
package com.lc.duelking.net.protocol.para.req;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * ACCEPT_INVITE body: i32 uin, i16 msgSeq, i32 timestamp, i8 roomType, i32 roomId, i8 result
 * (1 accept, 2 decline); msgSeq and timestamp are those of the invitation answered.
 */
public class CRequestAcceptInvitePara extends BaseProtocolPara {
	private int uin;
	private short msgSeq;
	private int timestamp;
	private byte roomType;
	private int roomId;
	private byte result;

	public void setUin(int uin) {
		this.uin = uin;
	}

	public void setMsgSeq(short msgSeq) {
		this.msgSeq = msgSeq;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setRoomType(byte roomType) {
		this.roomType = roomType;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public int getUin() {
		return uin;
	}

	public short getMsgSeq() {
		return msgSeq;
	}

	public byte getRoomType() {
		return roomType;
	}

	public int getRoomId() {
		return roomId;
	}

	public byte getResult() {
		return result;
	}

	@Override
	public byte[] encode() {
		// The parts are joined in field order, and decode depends on that order: uin, msgSeq,
		// timestamp, roomType, roomId, then result last.
		return ByteUtil.concat(ByteUtil.intToBytes(uin), ByteUtil.shortToBytes(msgSeq), ByteUtil.intToBytes(timestamp),
				new byte[] { roomType }, ByteUtil.intToBytes(roomId), new byte[] { result });
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static CRequestAcceptInvitePara decode(byte[] body) {
		// decode expects 16 bytes: 4 uin, 2 msgSeq, 4 timestamp, 1 roomType, 4 roomId and 1
		// result. A shorter body makes a ByteBuffer get throw BufferUnderflowException instead of
		// yielding a partial answer.
		ByteBuffer buffer = ByteBuffer.wrap(body);
		CRequestAcceptInvitePara para = new CRequestAcceptInvitePara();
		para.uin = buffer.getInt();
		para.msgSeq = buffer.getShort();
		para.timestamp = buffer.getInt();
		para.roomType = buffer.get();
		para.roomId = buffer.getInt();
		para.result = buffer.get();
		return para;
	}
}
