package com.lc.duelking.net.protocol.para.notify;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * A duel invitation from a friend (INVITE_TO_PLAY push): R, i32 inviterUin, str inviterName,
 * i16 msgSeq, i32 timestamp, i8 roomType, i32 roomId. Kept by InviteManager until answered.
 */
public class PendingInvite extends ResultResp {
	public int inviterUin;
	public String inviterName;
	public short msgSeq;
	public int timestamp;
	public byte roomType;
	public int roomId;

	@Override
	protected void parseFields(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		inviterUin = buffer.getInt();
		// inviterName is an i16 byte count then the bytes. A count beyond the data throws, and
		// msgSeq and later fields stay unset.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		inviterName = ByteUtil.bytesToString(text);
		// msgSeq and timestamp go back in the ACCEPT_INVITE body to name this invitation.
		msgSeq = buffer.getShort();
		timestamp = buffer.getInt();
		roomType = buffer.get();
		roomId = buffer.getInt();
	}

	@Override
	protected byte[] encodeFields() {
		// Same order as parseFields reads.
		return ByteUtil.concat(ByteUtil.intToBytes(inviterUin), ByteUtil.stringToBytes(inviterName),
				ByteUtil.shortToBytes(msgSeq), ByteUtil.intToBytes(timestamp), new byte[] { roomType },
				ByteUtil.intToBytes(roomId));
	}
}
