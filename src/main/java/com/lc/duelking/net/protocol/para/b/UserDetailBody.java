/*
 * Builds the GET_USER_DETAIL request body from the one userId set on it. This class only encodes.
 */
package com.lc.duelking.net.protocol.para.b;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * GET_USER_DETAIL body: i32 userId.
 */
public class UserDetailBody extends BaseProtocolPara {
	private int userId;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserId() {
		return userId;
	}

	@Override
	public byte[] encode() {
		// The whole body is userId alone.
		return ByteUtil.intToBytes(userId);
	}
}
