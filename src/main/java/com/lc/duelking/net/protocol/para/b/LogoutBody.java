/*
 * Holds the user and session ids of a LOGOUT request and writes them as its body. This class only
 * encodes and has no decode.
 */
package com.lc.duelking.net.protocol.para.b;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * LOGOUT body: i32 userId, i16 sessionId.
 */
public class LogoutBody extends BaseProtocolPara {
	private int userId;
	private short sessionId;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setSessionId(short sessionId) {
		this.sessionId = sessionId;
	}

	public int getUserId() {
		return userId;
	}

	public short getSessionId() {
		return sessionId;
	}

	@Override
	public byte[] encode() {
		// userId is written first and sessionId second, with no length prefix.
		return ByteUtil.concat(ByteUtil.intToBytes(userId), ByteUtil.shortToBytes(sessionId));
	}
}
