/*
 * Builds the MALL_PKG_LIST request body from the account string and an i32 time, and decode reads
 * them back in the same order.
 */
package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * MALL_PKG_LIST body: str account, i32 time.
 */
public class MallPkgListPara extends BaseProtocolPara {
	private String account;
	private int time;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getAccount() {
		return account;
	}

	public int getTime() {
		return time;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.stringToBytes(account), ByteUtil.intToBytes(time));
	}

	/** Reads a body written by encode (the server side). */
	public static MallPkgListPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		MallPkgListPara para = new MallPkgListPara();
		// The account is an i16 byte length followed by that many bytes, and the four time bytes
		// come directly after it.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.account = ByteUtil.bytesToString(text);
		para.time = buffer.getInt();
		return para;
	}
}
