package com.lc.duelking.net.protocol;

import java.nio.ByteBuffer;

/**
 * Second header of a request frame. On the wire (big-endian): i16 msgCode, i16 msgLen (the message
 * mode: request or ack), i32 uin, i8 category, i8 msgVersion, i16 msgSeq, i16 contentSeq, i32 seq.
 */
public class CMsgHead {
	/**
	 * 2 + 2 + 4 + 1 + 1 + 2 + 2 + 4 = 18 bytes.
	 */
	public static final int LENGTH = 18;

	private short msgCode;
	/**
	 * Holds the message mode (SendMode), not a length.
	 */
	private short msgLen;
	private int uin;
	private byte category;
	private byte msgVersion;
	private short msgSeq;
	private short contentSeq;
	private int seq;

	public short getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(short msgCode) {
		this.msgCode = msgCode;
	}

	public short getMsgLen() {
		return msgLen;
	}

	public void setMsgLen(short msgLen) {
		this.msgLen = msgLen;
	}

	public int getUin() {
		return uin;
	}

	public void setUin(int uin) {
		this.uin = uin;
	}

	public byte getCategory() {
		return category;
	}

	public void setCategory(byte category) {
		this.category = category;
	}

	public byte getMsgVersion() {
		return msgVersion;
	}

	public void setMsgVersion(byte msgVersion) {
		this.msgVersion = msgVersion;
	}

	public short getMsgSeq() {
		return msgSeq;
	}

	public void setMsgSeq(short msgSeq) {
		this.msgSeq = msgSeq;
	}

	public short getContentSeq() {
		return contentSeq;
	}

	public void setContentSeq(short contentSeq) {
		this.contentSeq = contentSeq;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public byte[] encode() {
		// The field order must match decode exactly; change both together.
		return ByteBuffer.allocate(LENGTH).putShort(msgCode).putShort(msgLen).putInt(uin).put(category)
				.put(msgVersion).putShort(msgSeq).putShort(contentSeq).putInt(seq).array();
	}

	/** Reads a header written by encode (the stand-in server's side). */
	public static CMsgHead decode(ByteBuffer buffer) {
		// Reads exactly 18 bytes and leaves the buffer just after them, where CMsgWrapper reads
		// the body.
		CMsgHead head = new CMsgHead();
		head.msgCode = buffer.getShort();
		head.msgLen = buffer.getShort();
		head.uin = buffer.getInt();
		head.category = buffer.get();
		head.msgVersion = buffer.get();
		head.msgSeq = buffer.getShort();
		head.contentSeq = buffer.getShort();
		head.seq = buffer.getInt();
		return head;
	}
}
