/*
 * Carries a mail or table-chat line to another player as the SEND_EMAIL body. encode writes two
 * ints, the content as a length-prefixed string and a trailing flag byte. The static decode reads
 * the same layout back.
 */
package com.lc.duelking.net.protocol.para.req;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * SEND_EMAIL body: i32 targetUin, i32 uin, str content, i8 systemFlag (0 mail, 1 table chat).
 */
public class CRequestSendEmailPara extends BaseProtocolPara {
	private int targetUin;
	private int uin;
	private String content;
	private byte systemFlag;

	public void setTargetUin(int targetUin) {
		this.targetUin = targetUin;
	}

	public void setUin(int uin) {
		this.uin = uin;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSystemFlag(byte systemFlag) {
		this.systemFlag = systemFlag;
	}

	public int getTargetUin() {
		return targetUin;
	}

	public int getUin() {
		return uin;
	}

	public String getContent() {
		return content;
	}

	public byte getSystemFlag() {
		return systemFlag;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.intToBytes(targetUin), ByteUtil.intToBytes(uin),
				ByteUtil.stringToBytes(content), new byte[] { systemFlag });
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static CRequestSendEmailPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		CRequestSendEmailPara para = new CRequestSendEmailPara();
		para.targetUin = buffer.getInt();
		para.uin = buffer.getInt();
		// The i16 length prefix sizes the content, and the trailing systemFlag can only be found
		// after skipping those bytes. With 5 content bytes the flag sits at offset 4+4+2+5 = 15.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.content = ByteUtil.bytesToString(text);
		para.systemFlag = buffer.get();
		return para;
	}
}
