/*
 * Sends six ints (playerId, sequenceId, extraA, extraB, extraC, flagU) as a fixed 24-byte body.
 * The fields all share one type and carry no markers, so readBody decodes purely by position and
 * must list them in the order writeBody does.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2006: request or reply from a client. */
public class ZhaohuanRequest extends GameMessage {
	public static final short FLAG = 2006;

	public int playerId;
	public int sequenceId;
	public int extraA;
	public int extraB;
	public int extraC;
	public int flagU;

	public ZhaohuanRequest() {
	}

	/**
	 * Arguments follow wire order, with flagU last.
	 */
	public ZhaohuanRequest(int playerId, int sequenceId, int extraA, int extraB, int extraC, int flagU) {
		this.playerId = playerId;
		this.sequenceId = sequenceId;
		this.extraA = extraA;
		this.extraB = extraB;
		this.extraC = extraC;
		this.flagU = flagU;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		playerId = in.readInt();
		sequenceId = in.readInt();
		extraA = in.readInt();
		extraB = in.readInt();
		extraC = in.readInt();
		// flagU fills the final four bytes of the body.
		flagU = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(sequenceId);
		out.writeInt(extraA);
		out.writeInt(extraB);
		out.writeInt(extraC);
		out.writeInt(flagU);
	}
}
