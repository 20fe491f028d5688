/*
 * Builds the RANK_LIST request body: the account string, then one type byte choosing the list.
 * decode reads the pair back in that order.
 */
package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * RANK_LIST body: str account, i8 type (1 card power, 2 level).
 */
public class RankListPara extends BaseProtocolPara {
	private String account;
	private byte type;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getAccount() {
		return account;
	}

	public byte getType() {
		return type;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.stringToBytes(account), new byte[] { type });
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static RankListPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		RankListPara para = new RankListPara();
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.account = ByteUtil.bytesToString(text);
		// After the account's length and bytes, the one remaining byte is the type.
		para.type = buffer.get();
		return para;
	}
}
