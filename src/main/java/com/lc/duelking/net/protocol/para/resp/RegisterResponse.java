/*
 * Carries the REGIST reply, the new player's uin and player id after the result.
 */
package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;

import com.lc.duelking.util.ByteUtil;

/**
 * REGIST reply: R, i32 uin, i16 playerId. Result 2: the name is taken.
 */
public class RegisterResponse extends ResultResp {
	public int uin;
	public short playerId;

	public int getUin() {
		return uin;
	}

	public short getPlayerId() {
		return playerId;
	}

	@Override
	protected void parseFields(byte[] data) {
		// Starting at offset 2 skips the result; parseFields runs only when that result is 0.
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		uin = buffer.getInt();
		playerId = buffer.getShort();
	}

	@Override
	protected byte[] encodeFields() {
		return ByteUtil.concat(ByteUtil.intToBytes(uin), ByteUtil.shortToBytes(playerId));
	}
}
