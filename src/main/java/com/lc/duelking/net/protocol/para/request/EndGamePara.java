package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * END_GAME body: str account, i8 result, i16 n + n u16 chars of the table's game tag.
 */
public class EndGamePara extends BaseProtocolPara {
	private String account;
	private byte result;
	private char[] gameTag;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public void setResult(byte result) {
		this.result = result;
	}

	public byte getResult() {
		return result;
	}

	public void setGameTag(char[] gameTag) {
		this.gameTag = gameTag;
	}

	public char[] getGameTag() {
		return gameTag;
	}

	@Override
	public byte[] encode() {
		int n = gameTag == null ? 0 : gameTag.length;
		ByteBuffer tag = ByteBuffer.allocate(2 + 2 * n).putShort((short) n);
		for (int i = 0; i < n; i++) {
			tag.putChar(gameTag[i]);
		}
		return ByteUtil.concat(ByteUtil.stringToBytes(account), new byte[] { result }, tag.array());
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static EndGamePara decode(byte[] body) {
		ByteBuffer b = ByteBuffer.wrap(body);
		EndGamePara p = new EndGamePara();
		byte[] s = new byte[b.getShort()];
		b.get(s);
		p.account = ByteUtil.bytesToString(s);
		p.result = b.get();
		p.gameTag = new char[b.getShort()];
		for (int i = 0; i < p.gameTag.length; i++) {
			p.gameTag[i] = b.getChar();
		}
		return p;
	}
}
