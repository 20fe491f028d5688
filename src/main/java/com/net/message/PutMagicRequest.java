/*
 * Encodes a client request as two ints, playerId then sequenceId. Because DataOutputStream writes
 * each int as four big-endian bytes, the body is 8 bytes long.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2008: request or reply from a client. */
public class PutMagicRequest extends GameMessage {
	public static final short FLAG = 2008;

	public int playerId;
	public int sequenceId;

	public PutMagicRequest() {
	}

	public PutMagicRequest(int playerId, int sequenceId) {
		this.playerId = playerId;
		this.sequenceId = sequenceId;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// Reads in the same order writeBody writes; swapping these two lines would silently
		// exchange the values.
		playerId = in.readInt();
		sequenceId = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(sequenceId);
	}
}
