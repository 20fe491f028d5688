/*
 * Carries a player id and a card sequence after the GameMessage header. The two ints form an
 * 8-byte body.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2022: request or reply from a client. */
public class ChangeShowMessage extends GameMessage {
	public static final short FLAG = 2022;

	public int playerId;
	public int cardSequence;

	public ChangeShowMessage() {
	}

	/**
	 * This constructor is for the sender. MessageRegistry.create uses the empty one, and read
	 * fills both fields.
	 */
	public ChangeShowMessage(int playerId, int cardSequence) {
		this.playerId = playerId;
		this.cardSequence = cardSequence;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		playerId = in.readInt();
		cardSequence = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(cardSequence);
	}
}
