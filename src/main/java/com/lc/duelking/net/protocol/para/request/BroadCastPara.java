package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * BROADCAST body (a duel move relayed to the other seat): i32 uin, i16 type, i16 length, data.
 */
public class BroadCastPara extends BaseProtocolPara {
	private int uin;
	private short type;
	private short length;
	private byte[] data;

	public void setUin(int uin) {
		this.uin = uin;
	}

	public int getUin() {
		return uin;
	}

	public void setType(short type) {
		this.type = type;
	}

	public short getType() {
		return type;
	}

	public void setLength(short length) {
		this.length = length;
	}

	public short getLength() {
		return length;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public byte[] encode() {
		// length is written as set and is not taken from data.length.
		return ByteUtil.concat(ByteUtil.intToBytes(uin), ByteUtil.shortToBytes(type), ByteUtil.shortToBytes(length),
				data);
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static BroadCastPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		BroadCastPara para = new BroadCastPara();
		para.uin = buffer.getInt();
		// A body under 8 bytes throws BufferUnderflowException.
		para.type = buffer.getShort();
		para.length = buffer.getShort();
		// All remaining bytes become data whatever length says, so the two can differ after
		// decode.
		para.data = new byte[buffer.remaining()];
		buffer.get(para.data);
		return para;
	}
}
