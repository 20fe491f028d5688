package com.lc.duelking.net.protocol.para.notify;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * A message from another player (SEND_EMAIL push): R, i8 systemFlag (0 mail, 1 table chat),
 * i32 senderUin, i32 sendTime, str title (the sender's nickname), str content.
 */
public class MailNotify extends ResultResp {
	public byte systemFlag;
	public int senderUin;
	public int sendTime;
	public String title;
	public String content;

	@Override
	protected void parseFields(byte[] data) {
		ByteBuffer b = ByteBuffer.wrap(data, 2, data.length - 2);
		systemFlag = b.get();
		senderUin = b.getInt();
		sendTime = b.getInt();
		byte[] s = new byte[b.getShort()];
		b.get(s);
		title = ByteUtil.bytesToString(s);
		s = new byte[b.getShort()];
		b.get(s);
		content = ByteUtil.bytesToString(s);
	}

	@Override
	protected byte[] encodeFields() {
		return ByteUtil.concat(new byte[] { systemFlag }, ByteUtil.intToBytes(senderUin), ByteUtil.intToBytes(sendTime),
				ByteUtil.stringToBytes(title), ByteUtil.stringToBytes(content));
	}
}
