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
		ByteBuffer b = ByteBuffer.wrap(body);
		RankListPara p = new RankListPara();
		byte[] s = new byte[b.getShort()];
		b.get(s);
		p.account = ByteUtil.bytesToString(s);
		p.type = b.get();
		return p;
	}
}
