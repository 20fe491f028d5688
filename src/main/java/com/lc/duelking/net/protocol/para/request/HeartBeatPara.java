/*
 * Builds the HEARTBEAT request body, which is only the player's uin as four bytes, with no account
 * string.
 */
package com.lc.duelking.net.protocol.para.request;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * HEARTBEAT body: i32 uin.
 */
public class HeartBeatPara extends BaseProtocolPara {
	private int uin;

	public void setUin(int uin) {
		this.uin = uin;
	}

	public int getUin() {
		return uin;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.intToBytes(uin);
	}
}
