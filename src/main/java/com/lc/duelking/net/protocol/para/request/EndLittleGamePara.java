/*
 * Builds the END_LITTLE_GAME request body and reads it back. encode writes the account string,
 * then the result and extra bytes, and decode takes them in that same order, so the two must
 * change together.
 */
package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * END_LITTLE_GAME body: str account, i8 result, i8 extra.
 */
public class EndLittleGamePara extends BaseProtocolPara {
	private String account;
	private byte result;
	private byte extra;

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

	public void setExtra(byte extra) {
		this.extra = extra;
	}

	public byte getExtra() {
		return extra;
	}

	@Override
	public byte[] encode() {
		// Result and extra follow the account as two single bytes, so the body is the account's
		// bytes plus 2.
		return ByteUtil.concat(ByteUtil.stringToBytes(account), new byte[] { result, extra });
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static EndLittleGamePara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		EndLittleGamePara para = new EndLittleGamePara();
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.account = ByteUtil.bytesToString(text);
		para.result = buffer.get();
		para.extra = buffer.get();
		return para;
	}
}
