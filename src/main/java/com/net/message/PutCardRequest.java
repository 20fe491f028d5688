/*
 * Carries four ints (player id, sequence id, extra and mode) after the GameMessage header, a
 * 16-byte body.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2007: request or reply from a client. */
public class PutCardRequest extends GameMessage {
	public static final short FLAG = 2007;

	public int playerId;
	public int sequenceId;
	public int extra;
	public int mode;

	public PutCardRequest() {
	}

	public PutCardRequest(int playerId, int sequenceId, int extra, int mode) {
		this.playerId = playerId;
		this.sequenceId = sequenceId;
		this.extra = extra;
		this.mode = mode;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// Read order mirrors writeBody, so a new field must be added at the same place in both
		// methods.
		playerId = in.readInt();
		sequenceId = in.readInt();
		extra = in.readInt();
		mode = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(sequenceId);
		out.writeInt(extra);
		out.writeInt(mode);
	}
}
