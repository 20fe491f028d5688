/*
 * Sends a target-selection prompt as seven ints, an int array of targets, then an optional string.
 * The string is framed by a presence boolean so that null can cross the wire. readBody decodes
 * exactly the sequence writeBody produces, so the field order in both must match.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3034: sent by the server to the clients. */
public class SelectTargetMessage extends GameMessage {
	public static final short FLAG = 3034;

	public int cardId;
	public int spicType;
	public int instate;
	public int stateNum;
	public int count;
	public int limitKind;
	public int ischioose;
	public int[] targets;
	public String text;

	public SelectTargetMessage() {
	}

	public SelectTargetMessage(int cardId, int spicType, int instate, int stateNum, int count, int limitKind, int ischioose, int[] targets, String text) {
		this.cardId = cardId;
		this.spicType = spicType;
		this.instate = instate;
		this.stateNum = stateNum;
		this.count = count;
		this.limitKind = limitKind;
		this.ischioose = ischioose;
		this.targets = targets;
		this.text = text;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		cardId = in.readInt();
		spicType = in.readInt();
		instate = in.readInt();
		stateNum = in.readInt();
		count = in.readInt();
		limitKind = in.readInt();
		ischioose = in.readInt();
		targets = readIntArray(in);
		// A false flag yields null and consumes no further bytes. A true flag is followed by
		// readUTF's two-byte length and its modified UTF-8 data.
		text = in.readBoolean() ? in.readUTF() : null;
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(cardId);
		out.writeInt(spicType);
		out.writeInt(instate);
		out.writeInt(stateNum);
		out.writeInt(count);
		out.writeInt(limitKind);
		out.writeInt(ischioose);
		writeIntArray(out, targets);
		// writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes, and by
		// then the true flag byte has already been written.
		out.writeBoolean(text != null);
		if (text != null)
			out.writeUTF(text);
	}
}
