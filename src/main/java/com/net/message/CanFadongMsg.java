/*
 * Carries an isFadong flag, four ints and two optional int arrays after the GameMessage header.
 * Both arrays use GameMessage's length-prefixed form, so null and empty stay distinct across a
 * round trip.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2020: request or reply from a client. */
public class CanFadongMsg extends GameMessage {
	public static final short FLAG = 2020;

	public boolean isFadong;
	public int cardId;
	public int targetMode;
	public int targetArg;
	public int conditionIndex;
	public int[] targets;
	public int[] args;

	public CanFadongMsg() {
	}

	public CanFadongMsg(boolean isFadong, int cardId, int targetMode, int targetArg, int conditionIndex, int[] targets, int[] args) {
		this.isFadong = isFadong;
		this.cardId = cardId;
		this.targetMode = targetMode;
		this.targetArg = targetArg;
		this.conditionIndex = conditionIndex;
		this.targets = targets;
		this.args = args;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		isFadong = in.readBoolean();
		cardId = in.readInt();
		targetMode = in.readInt();
		targetArg = in.readInt();
		conditionIndex = in.readInt();
		// With targets {5} and args null, the arrays add 4 + 4 and then 4 bytes, making the body 1
		// + 16 + 8 + 4 = 29 bytes.
		targets = readIntArray(in);
		args = readIntArray(in);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeBoolean(isFadong);
		out.writeInt(cardId);
		out.writeInt(targetMode);
		out.writeInt(targetArg);
		out.writeInt(conditionIndex);
		writeIntArray(out, targets);
		writeIntArray(out, args);
	}
}
