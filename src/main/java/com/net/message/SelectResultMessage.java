/*
 * Sends four ints from server to clients as a fixed 16-byte body: cardId, conditionIndex,
 * selectType, value. readBody mirrors writeBody field for field, so the two methods must change
 * together.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3035: sent by the server to the clients. */
public class SelectResultMessage extends GameMessage {
	public static final short FLAG = 3035;

	public int cardId;
	public int conditionIndex;
	public int selectType;
	public int value;

	public SelectResultMessage() {
	}

	/**
	 * Takes the four values in wire order. The fields are public and stay mutable after
	 * construction, so a caller can still change them before writeBody runs.
	 */
	public SelectResultMessage(int cardId, int conditionIndex, int selectType, int value) {
		this.cardId = cardId;
		this.conditionIndex = conditionIndex;
		this.selectType = selectType;
		this.value = value;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		cardId = in.readInt();
		conditionIndex = in.readInt();
		selectType = in.readInt();
		value = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(cardId);
		out.writeInt(conditionIndex);
		out.writeInt(selectType);
		out.writeInt(value);
	}
}
