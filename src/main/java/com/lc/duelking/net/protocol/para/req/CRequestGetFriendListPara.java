package com.lc.duelking.net.protocol.para.req;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * GET_FRIEND_LIST body: i32 uin.
 */
public class CRequestGetFriendListPara extends BaseProtocolPara {
	private int uin;

	public void setUin(int uin) {
		this.uin = uin;
	}

	public int getUin() {
		return uin;
	}

	@Override
	public byte[] encode() {
		// The body is exactly the 4 bytes of uin.
		return ByteUtil.intToBytes(uin);
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static CRequestGetFriendListPara decode(byte[] body) {
		CRequestGetFriendListPara para = new CRequestGetFriendListPara();
		// Under 4 bytes throws BufferUnderflowException; extra bytes are ignored.
		para.uin = ByteBuffer.wrap(body).getInt();
		return para;
	}
}
