/*
 * Sends four ints, a list of card ids as shorts and the chain size after the GameMessage header.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3031: sent by the server to the clients. */
public class ChainUpdateMsg extends GameMessage {
	public static final short FLAG = 3031;

	public int activePlayer;
	public int owner;
	public int type;
	public int cardId;
	/**
	 * Each id is a 16-bit short, so ids must lie in -32768..32767 to arrive unchanged.
	 */
	public short[] cardIds;
	public int chainSize;

	public ChainUpdateMsg() {
	}

	public ChainUpdateMsg(int activePlayer, int owner, int type, int cardId, short[] cardIds, int chainSize) {
		this.activePlayer = activePlayer;
		this.owner = owner;
		this.type = type;
		this.cardId = cardId;
		this.cardIds = cardIds;
		this.chainSize = chainSize;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		activePlayer = in.readInt();
		owner = in.readInt();
		type = in.readInt();
		cardId = in.readInt();
		// cardIds uses GameMessage's short-array form, so three ids take 4 + 6 bytes and the body
		// is 16 + 10 + 4 = 30 bytes.
		cardIds = readShortArray(in);
		chainSize = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(activePlayer);
		out.writeInt(owner);
		out.writeInt(type);
		out.writeInt(cardId);
		writeShortArray(out, cardIds);
		out.writeInt(chainSize);
	}
}
