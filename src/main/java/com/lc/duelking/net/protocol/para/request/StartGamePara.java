package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * START_GAME body: str account.
 */
public class StartGamePara extends BaseProtocolPara {
	private String account;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.stringToBytes(account);
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static StartGamePara decode(byte[] body) {
		StartGamePara p = new StartGamePara();
		p.account = readString(ByteBuffer.wrap(body));
		return p;
	}

	private static String readString(ByteBuffer b) {
		if (b.remaining() < 2) {
			return null;
		}
		byte[] s = new byte[b.getShort()];
		b.get(s);
		return ByteUtil.bytesToString(s);
	}
}
