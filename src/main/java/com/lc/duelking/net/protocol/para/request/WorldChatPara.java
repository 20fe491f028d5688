/*
 * Builds the WORLD_CHAT request body from two length-prefixed strings and a trailing i32 time.
 * decode reads the account, then the content, then the time.
 */
package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * WORLD_CHAT body: str account, str content, i32 time (seconds).
 */
public class WorldChatPara extends BaseProtocolPara {
	private String account;
	private String content;
	private int time;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getAccount() {
		return account;
	}

	public String getContent() {
		return content;
	}

	public int getTime() {
		return time;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.stringToBytes(account), ByteUtil.stringToBytes(content), ByteUtil.intToBytes(time));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static WorldChatPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		WorldChatPara para = new WorldChatPara();
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.account = ByteUtil.bytesToString(text);
		// The same array variable is reused for the second string, sized each time by that
		// string's own i16 length.
		text = new byte[buffer.getShort()];
		buffer.get(text);
		para.content = ByteUtil.bytesToString(text);
		// The time is read only after both strings, because its offset shifts with their lengths.
		para.time = buffer.getInt();
		return para;
	}
}
