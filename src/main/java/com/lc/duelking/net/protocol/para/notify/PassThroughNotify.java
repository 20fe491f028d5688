package com.lc.duelking.net.protocol.para.notify;

import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * BROADCAST_NOTIFY push: a duel message of the other seat relayed by the server. After R: i32
 * fromUin, i32 gameEventSeq (rises per receiver), i16 type, i16 dataLength, data.
 */
public class PassThroughNotify extends ResultResp {
	public int fromUin;
	public int gameEventSeq;
	public short type;
	public short dataLength;
	private byte[] data = new byte[0];

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		// Keeps dataLength in step with data.
		this.data = data;
		this.dataLength = (short) data.length;
	}

	@Override
	protected void parseFields(byte[] reply) {
		// Under 14 bytes (2 skipped plus 12 of header) every field keeps its earlier value.
		if (reply.length < 14) {
			return;
		}
		fromUin = ByteUtil.bytesToInt(ByteUtil.subBytes(reply, 2, 4));
		gameEventSeq = ByteUtil.bytesToInt(ByteUtil.subBytes(reply, 6, 4));
		type = ByteUtil.bytesToShort(ByteUtil.subBytes(reply, 10, 2));
		dataLength = ByteUtil.bytesToShort(ByteUtil.subBytes(reply, 12, 2));
		// The copy is clamped to the bytes actually present. A dataLength of 50 with 30 bytes
		// after the header copies 30, and a negative dataLength copies none. dataLength keeps the
		// value read.
		data = ByteUtil.subBytes(reply, 14, Math.max(0, Math.min(dataLength, reply.length - 14)));
	}

	@Override
	protected byte[] encodeFields() {
		// The length written comes from data, not from dataLength.
		return ByteUtil.concat(ByteUtil.intToBytes(fromUin), ByteUtil.intToBytes(gameEventSeq),
				ByteUtil.shortToBytes(type), ByteUtil.shortToBytes((short) data.length), data);
	}
}
