/*
 * Sends an owner, a card id, an optional int array and then four more ints after the GameMessage
 * header.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3028: sent by the server to the clients. */
public class FadongArgsMsg extends GameMessage {
	public static final short FLAG = 3028;

	public int owner;
	public int cardId;
	/**
	 * The array is stored by reference and written as a length prefix (-1 for null) followed by
	 * each element.
	 */
	public int[] args;
	public int conditionIndex;
	public int reserved;
	public int argType;
	public int extra;

	public FadongArgsMsg() {
	}

	public FadongArgsMsg(int owner, int cardId, int[] args, int conditionIndex, int reserved, int argType, int extra) {
		this.owner = owner;
		this.cardId = cardId;
		this.args = args;
		this.conditionIndex = conditionIndex;
		this.reserved = reserved;
		this.argType = argType;
		this.extra = extra;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		owner = in.readInt();
		cardId = in.readInt();
		// The array sits between fixed ints, so its length prefix decides where conditionIndex
		// starts. For example, args {3, 4} makes the body 8 + 12 + 16 = 36 bytes.
		args = readIntArray(in);
		conditionIndex = in.readInt();
		reserved = in.readInt();
		argType = in.readInt();
		extra = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(owner);
		out.writeInt(cardId);
		writeIntArray(out, args);
		out.writeInt(conditionIndex);
		out.writeInt(reserved);
		out.writeInt(argType);
		out.writeInt(extra);
	}
}
