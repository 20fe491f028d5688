/*
 * Sends three ints, graveyType, seq and otherSeq, as a fixed 12-byte body, which readBody reads
 * back in the order writeBody writes them.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3005: sent by the server to the clients. */
public class SendToGravey extends GameMessage {
	public static final short FLAG = 3005;

	public int graveyType;
	public int seq;
	public int otherSeq;

	public SendToGravey() {
	}

	/**
	 * This message has no player or side field; the first int on the wire is graveyType.
	 */
	public SendToGravey(int graveyType, int seq, int otherSeq) {
		this.graveyType = graveyType;
		this.seq = seq;
		this.otherSeq = otherSeq;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		graveyType = in.readInt();
		seq = in.readInt();
		otherSeq = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(graveyType);
		out.writeInt(seq);
		out.writeInt(otherSeq);
	}
}
