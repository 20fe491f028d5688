package com.lc.duelking.net.protocol;

import java.nio.ByteBuffer;

/**
 * First header of a request frame. On the wire (big-endian, after the frame length):
 * i16 version, i32 uin, i16 cmdCode, i32 userId, i8 packetType, i8 flags, i32 seq,
 * u8 optionLength, option bytes.
 */
public class CSHead {
	/** flag bit of a reconnect packet */
	public static final byte FLAG_RECONNECT = 0x10;
	/** flag bit set by a login with isEnAesKey (guest) */
	public static final byte FLAG_AES_KEY = 0x20;

	private short version;
	private int uin;
	private short cmdCode;
	private int userId;
	private byte packetType;
	private byte flags;
	private int seq;
	private byte optionLength;
	private byte[] option;

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public int getUin() {
		return uin;
	}

	public void setUin(int uin) {
		this.uin = uin;
	}

	public short getCmdCode() {
		return cmdCode;
	}

	public void setCmdCode(short cmdCode) {
		this.cmdCode = cmdCode;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getPacketType() {
		return packetType;
	}

	public void setPacketType(byte packetType) {
		this.packetType = packetType;
	}

	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	/** The sequence set by setSeq; a reply or ack echoes it. */
	public int getSeq() {
		return seq;
	}

	public byte getOptionLength() {
		return optionLength;
	}

	public void setOptionLength(byte optionLength) {
		this.optionLength = optionLength;
	}

	public byte[] getOption() {
		return option;
	}

	public void setOption(byte[] option) {
		this.option = option;
	}

	public byte[] encode() {
		// optionLength is read as unsigned (0 to 255); with no option the count is 0, whatever
		// optionLength holds.
		int count = option == null ? 0 : (optionLength & 0xff);
		// 19 fixed bytes: 2 + 4 + 2 + 4 + 1 + 1 + 4 + 1, then count option bytes.
		ByteBuffer buffer = ByteBuffer.allocate(19 + count);
		buffer.putShort(version).putInt(uin).putShort(cmdCode).putInt(userId).put(packetType).put(flags)
				.putInt(seq).put((byte) count);
		if (count > 0) {
			// option must hold at least count bytes, or put throws.
			buffer.put(option, 0, count);
		}
		return buffer.array();
	}

	/** Reads a header written by encode (the stand-in server's side). */
	public static CSHead decode(ByteBuffer buffer) {
		CSHead head = new CSHead();
		head.version = buffer.getShort();
		head.uin = buffer.getInt();
		head.cmdCode = buffer.getShort();
		head.userId = buffer.getInt();
		head.packetType = buffer.get();
		head.flags = buffer.get();
		head.seq = buffer.getInt();
		head.optionLength = buffer.get();
		// Masked so lengths 128 to 255 do not come out negative.
		int count = head.optionLength & 0xff;
		if (count > 0) {
			head.option = new byte[count];
			// With a length of 0 the option stays null.
			buffer.get(head.option);
		}
		return head;
	}
}
