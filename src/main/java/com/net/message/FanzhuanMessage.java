/*
 * Carries a player id and a monsterCard int after the GameMessage header, an 8-byte body.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2015: request or reply from a client. */
public class FanzhuanMessage extends GameMessage {
	public static final short FLAG = 2015;

	public int playerId;
	public int monsterCard;

	public FanzhuanMessage() {
	}

	public FanzhuanMessage(int playerId, int monsterCard) {
		this.playerId = playerId;
		this.monsterCard = monsterCard;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// No field tags are sent, so swapping these two reads would swap player and card.
		playerId = in.readInt();
		monsterCard = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(monsterCard);
	}
}
