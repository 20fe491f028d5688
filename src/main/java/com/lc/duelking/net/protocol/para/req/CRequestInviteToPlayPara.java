/*
 * Carries an invitation to a duel from one player to another as the INVITE_TO_PLAY body. encode
 * writes the three ints in field order, and the static decode reads them back in that same order.
 */
package com.lc.duelking.net.protocol.para.req;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * INVITE_TO_PLAY body: i32 uin, i32 invitedUin, i32 roomId.
 */
public class CRequestInviteToPlayPara extends BaseProtocolPara {
	private int uin;
	private int invitedUin;
	private int roomId;

	public void setUin(int uin) {
		this.uin = uin;
	}

	public void setInvitedUin(int invitedUin) {
		this.invitedUin = invitedUin;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getUin() {
		return uin;
	}

	public int getInvitedUin() {
		return invitedUin;
	}

	public int getRoomId() {
		return roomId;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.intToBytes(uin), ByteUtil.intToBytes(invitedUin), ByteUtil.intToBytes(roomId));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static CRequestInviteToPlayPara decode(byte[] body) {
		// Reads a 12-byte body: uin at offset 0, invitedUin at 4 and roomId at 8. Fewer bytes make
		// getInt throw BufferUnderflowException.
		ByteBuffer buffer = ByteBuffer.wrap(body);
		CRequestInviteToPlayPara para = new CRequestInviteToPlayPara();
		para.uin = buffer.getInt();
		para.invitedUin = buffer.getInt();
		para.roomId = buffer.getInt();
		return para;
	}
}
