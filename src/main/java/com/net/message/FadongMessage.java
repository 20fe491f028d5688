/*
 * Carries a player id, a card id and an isFadong flag after the GameMessage header. The two ints
 * and one boolean form a 9-byte body.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2013: request or reply from a client. */
public class FadongMessage extends GameMessage {
	public static final short FLAG = 2013;

	public int playerId;
	public int cardId;
	public boolean isFadong;

	public FadongMessage() {
	}

	public FadongMessage(int playerId, int cardId, boolean isFadong) {
		this.playerId = playerId;
		this.cardId = cardId;
		this.isFadong = isFadong;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		playerId = in.readInt();
		cardId = in.readInt();
		// The boolean takes one byte and is read last to match writeBody.
		isFadong = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(cardId);
		out.writeBoolean(isFadong);
	}
}
