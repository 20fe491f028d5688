/*
 * Asks the server to add or remove a friend as the MODIFY_FRIEND body. encode writes the operation
 * byte before the two ints, and the static decode reads them back in the same order.
 */
package com.lc.duelking.net.protocol.para.req;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * MODIFY_FRIEND body: i8 operation (1 add, 2 delete), i32 uin, i32 friendUin.
 */
public class CRequestModifyFriendPara extends BaseProtocolPara {
	private byte operation;
	private int uin;
	private int friendUin;

	public void setOperation(byte operation) {
		this.operation = operation;
	}

	public void setUin(int uin) {
		this.uin = uin;
	}

	public void setFriendUin(int friendUin) {
		this.friendUin = friendUin;
	}

	public byte getOperation() {
		return operation;
	}

	public int getUin() {
		return uin;
	}

	public int getFriendUin() {
		return friendUin;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(new byte[] { operation }, ByteUtil.intToBytes(uin), ByteUtil.intToBytes(friendUin));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static CRequestModifyFriendPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		CRequestModifyFriendPara para = new CRequestModifyFriendPara();
		// The operation byte comes first, so uin starts at offset 1 and friendUin at 5, nine bytes
		// in all. decode keeps whatever operation value it reads, not only 1 or 2.
		para.operation = buffer.get();
		para.uin = buffer.getInt();
		para.friendUin = buffer.getInt();
		return para;
	}
}
