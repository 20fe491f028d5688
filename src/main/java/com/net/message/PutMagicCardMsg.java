/*
 * Serializes a client's card-play message as six int fields followed by two int arrays, with the
 * arrays handled by the inherited GameMessage helpers. writeBody and readBody walk the fields in
 * one fixed order. A reader recovers the values only if both methods keep that order, so any new
 * field has to go into the same position in each.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2012: request or reply from a client. */
public class PutMagicCardMsg extends GameMessage {
	public static final short FLAG = 2012;

	public int playerId;
	public int cardId;
	public int arg1;
	public int arg2;
	public int conditionIndex;
	public int extra;
	public int[] fuchu;
	public int[] args;

	/**
	 * Leaves every field at 0 or null until readBody fills it from a stream.
	 */
	public PutMagicCardMsg() {
	}

	public PutMagicCardMsg(int playerId, int cardId, int arg1, int arg2, int conditionIndex, int extra, int[] fuchu, int[] args) {
		this.playerId = playerId;
		this.cardId = cardId;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.conditionIndex = conditionIndex;
		this.extra = extra;
		this.fuchu = fuchu;
		this.args = args;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		playerId = in.readInt();
		cardId = in.readInt();
		arg1 = in.readInt();
		arg2 = in.readInt();
		conditionIndex = in.readInt();
		extra = in.readInt();
		fuchu = readIntArray(in);
		args = readIntArray(in);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(cardId);
		out.writeInt(arg1);
		out.writeInt(arg2);
		out.writeInt(conditionIndex);
		out.writeInt(extra);
		writeIntArray(out, fuchu);
		writeIntArray(out, args);
	}
}
