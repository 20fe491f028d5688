package com.lc.duelking.net;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import com.lc.duelking.manager.NetDispatcher;

/**
 * Splits the received bytes into PacketMessages and hands each to the NetDispatcher. Runs on the
 * MsgService thread (through ReadBuffer).
 */
public class PacketHandler {
	private ByteArrayOutputStream pending = new ByteArrayOutputStream();

	public void handleData(byte[] raw) {
		pending.write(raw, 0, raw.length);
		// Bytes left over from the last call come first, so a frame split across reads is joined
		// again.
		byte[] buf = pending.toByteArray();
		int pos = 0;
		// Needs a whole 12-byte head before reading any field.
		while (buf.length - pos >= PacketMessage.HEAD_LENGTH) {
			ByteBuffer frame = ByteBuffer.wrap(buf, pos, buf.length - pos);
			short command = frame.getShort();
			int sequence = frame.getInt();
			short status = frame.getShort();
			int length = frame.getInt();
			// A body not fully received ends parsing; this frame and the bytes after it wait for
			// the next call.
			if (length < 0 || buf.length - pos - PacketMessage.HEAD_LENGTH < length) {
				break;
			}
			byte[] body = new byte[length];
			frame.get(body);
			pos += PacketMessage.HEAD_LENGTH + length;
			handlePacket(command, sequence, status, length, body);
		}
		pending.reset();
		// Keeps only the unparsed tail. Example: 30 bytes with one 12 + 10 byte frame leave pos
		// 22, so 8 bytes are kept.
		pending.write(buf, pos, buf.length - pos);
	}

	public void handlePacket(int command, int sequence, short status, int length, byte[] body) {
		NetDispatcher.getInstance().onPacket(command, sequence, status, body);
	}

	/** Drops a partial frame left from a closed connection. */
	public void reset() {
		pending.reset();
	}
}
