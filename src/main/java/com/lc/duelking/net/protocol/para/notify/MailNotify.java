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
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		systemFlag = buffer.get();
		senderUin = buffer.getInt();
		sendTime = buffer.getInt();
		// Each str is an i16 byte count followed by that many bytes. A count past the remaining
		// bytes throws BufferUnderflowException, and a negative count throws
		// NegativeArraySizeException.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		title = ByteUtil.bytesToString(text);
		text = new byte[buffer.getShort()];
		buffer.get(text);
		content = ByteUtil.bytesToString(text);
	}

	@Override
	protected byte[] encodeFields() {
		// The order must match parseFields: flag, sender, time, title, content.
		return ByteUtil.concat(new byte[] { systemFlag }, ByteUtil.intToBytes(senderUin), ByteUtil.intToBytes(sendTime),
				ByteUtil.stringToBytes(title), ByteUtil.stringToBytes(content));
	}
}
