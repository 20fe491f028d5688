/*
 * Carries a player's profile for PLAY_INFO_REGIST. Setters fill it, encode joins the fields into
 * the request body in a fixed order, and decode reads a body back in that same order. Nothing tags
 * the fields, so encode and decode must change together.
 */
package com.lc.duelking.net.protocol.para.b;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * PLAY_INFO_REGIST body: i32 userId, str nickname, i16 avatarId, i8 slot, i8 gender, i8 flag.
 */
public class PlayInfoBody extends BaseProtocolPara {
	private int userId;
	private String nickname;
	private short avatarId;
	private byte slot;
	private byte gender;
	private byte flag;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatarId(short avatarId) {
		this.avatarId = avatarId;
	}

	public void setSlot(byte slot) {
		this.slot = slot;
	}

	public void setGender(byte gender) {
		this.gender = gender;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public int getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public short getAvatarId() {
		return avatarId;
	}

	public byte getSlot() {
		return slot;
	}

	public byte getGender() {
		return gender;
	}

	public byte getFlag() {
		return flag;
	}

	@Override
	public byte[] encode() {
		// The nickname sits between userId and avatarId, and the three single-byte fields go last
		// in one array.
		return ByteUtil.concat(ByteUtil.intToBytes(userId), ByteUtil.stringToBytes(nickname),
				ByteUtil.shortToBytes(avatarId), new byte[] { slot, gender, flag });
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static PlayInfoBody decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		PlayInfoBody para = new PlayInfoBody();
		para.userId = buffer.getInt();
		// The nickname is read as an i16 byte count followed by that many bytes. A body shorter
		// than the count makes buffer.get throw BufferUnderflowException.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.nickname = ByteUtil.bytesToString(text);
		para.avatarId = buffer.getShort();
		para.slot = buffer.get();
		para.gender = buffer.get();
		para.flag = buffer.get();
		return para;
	}
}
