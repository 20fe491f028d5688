/*
 * Carries a player id and a card id after the GameMessage header. They form an 8-byte body that is
 * read back in write order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2029: request or reply from a client. */
public class DiscardMessage extends GameMessage {
	public static final short FLAG = 2029;

	public int playerId;
	public int cardId;

	public DiscardMessage() {
	}

	/**
	 * This constructor is for the sender, while decoding goes through the empty constructor and
	 * read.
	 */
	public DiscardMessage(int playerId, int cardId) {
		this.playerId = playerId;
		this.cardId = cardId;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		playerId = in.readInt();
		cardId = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(cardId);
	}
}
