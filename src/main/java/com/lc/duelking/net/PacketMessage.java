package com.lc.duelking.net;

import java.nio.ByteBuffer;

/**
 * One reply or push frame from the server. On the wire (big-endian): i16 command, i32 sequence
 * (the request's CSHead seq echoed; a push has the server's own counter), i16 status (0 reply,
 * 1 ack, 2 push), i32 length, then length bytes of body.
 */
public class PacketMessage {
	/**
	 * 2 command + 4 sequence + 2 status + 4 length = 12.
	 */
	public static final int HEAD_LENGTH = 12;
	public static final short STATUS_REPLY = 0;
	public static final short STATUS_ACK = 1;
	public static final short STATUS_PUSH = 2;

	public int command;
	public int sequence;
	public short status;
	public int length;
	public byte[] body;

	public PacketMessage() {
	}

	public PacketMessage(int command, int sequence, short status, byte[] body) {
		this.command = command;
		this.sequence = sequence;
		this.status = status;
		// A null body becomes empty, so encode writes length 0 and no body bytes.
		this.body = body == null ? new byte[0] : body;
		this.length = this.body.length;
	}

	public byte[] encode() {
		// The cast keeps only the low 16 bits of command.
		return ByteBuffer.allocate(HEAD_LENGTH + body.length).putShort((short) command).putInt(sequence)
				.putShort(status).putInt(body.length).put(body).array();
	}
}
