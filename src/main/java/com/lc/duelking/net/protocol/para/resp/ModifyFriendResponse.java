package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;

/**
 * MODIFY_FRIEND reply: R, i8 operation (1 add, 2 delete), i32 friendUin. Result 4: no such
 * player (or the player's own id).
 */
public class ModifyFriendResponse extends ResultResp {
	public byte operation;
	public int friendUin;

	public ModifyFriendResponse() {
	}

	public ModifyFriendResponse(short resultCode, byte operation, int friendUin) {
		super(resultCode);
		this.operation = operation;
		this.friendUin = friendUin;
	}

	@Override
	protected void parseFields(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		operation = buffer.get();
		friendUin = buffer.getInt();
	}

	@Override
	protected byte[] encodeFields() {
		// 5 bytes: one for the operation and four for friendUin, in the same order parseFields
		// reads them.
		return ByteBuffer.allocate(5).put(operation).putInt(friendUin).array();
	}
}
