package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;

import com.lc.duelking.util.ByteUtil;

/**
 * LOGIN reply: R, i32 uin, i16 sid, i16 serverId, str sessionKey, i32 unFlag (1 = play info not
 * registered yet), str announce (the notice shown after logon).
 */
public class UserLoginResponse extends ResultResp {
	public int uin;
	public short sid;
	public short serverId;
	public String sessionKey;
	public int unFlag;
	public String announce;

	public int getUin() {
		return uin;
	}

	public short getSid() {
		return sid;
	}

	public short getServerId() {
		return serverId;
	}

	public int getUnFlag() {
		return unFlag;
	}

	@Override
	protected void parseFields(byte[] data) {
		// Skips the two leading bytes, the R field. The wrapped buffer starts at position 2 and
		// keeps the whole array, so reads go on from there.
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		uin = buffer.getInt();
		sid = buffer.getShort();
		serverId = buffer.getShort();
		sessionKey = PlayerDetail.readString(buffer);
		unFlag = buffer.getInt();
		announce = PlayerDetail.readString(buffer);
	}

	@Override
	protected byte[] encodeFields() {
		// Uses the same order as parseFields. R is not written here.
		return ByteUtil.concat(ByteUtil.intToBytes(uin), ByteUtil.shortToBytes(sid), ByteUtil.shortToBytes(serverId),
				ByteUtil.stringToBytes(sessionKey), ByteUtil.intToBytes(unFlag), ByteUtil.stringToBytes(announce));
	}
}
