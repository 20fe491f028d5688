/*
 * Builds the END_GAME request body and reads it back. encode joins the account string, the one
 * result byte and a count-prefixed block of the game tag's chars, and decode walks the same order
 * with a ByteBuffer.
 */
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
		// A null tag is written as count 0, so decode hands back an empty array rather than null.
		int count = gameTag == null ? 0 : gameTag.length;
		// The count takes two bytes and each char two more, so a 3-char tag takes 8 bytes.
		ByteBuffer tag = ByteBuffer.allocate(2 + 2 * count).putShort((short) count);
		for (int i = 0; i < count; i++) {
			tag.putChar(gameTag[i]);
		}
		return ByteUtil.concat(ByteUtil.stringToBytes(account), new byte[] { result }, tag.array());
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static EndGamePara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		EndGamePara para = new EndGamePara();
		// The account comes first, as an i16 byte length followed by that many bytes.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.account = ByteUtil.bytesToString(text);
		para.result = buffer.get();
		para.gameTag = new char[buffer.getShort()];
		for (int i = 0; i < para.gameTag.length; i++) {
			para.gameTag[i] = buffer.getChar();
		}
		return para;
	}
}
