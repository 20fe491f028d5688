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
		ByteBuffer b = ByteBuffer.wrap(data, 2, data.length - 2);
		uin = b.getInt();
		playerId = b.getShort();
	}

	@Override
	protected byte[] encodeFields() {
		return ByteUtil.concat(ByteUtil.intToBytes(uin), ByteUtil.shortToBytes(playerId));
	}
}
