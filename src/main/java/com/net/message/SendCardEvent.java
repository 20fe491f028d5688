/*
 * Sends five ints (player, eventId, targetCardId, cardId, value) as a fixed 20-byte body.
 * targetCardId and cardId have the same type and sit next to each other, so only their position
 * tells them apart. readBody must keep the order writeBody uses.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3014: sent by the server to the clients. */
public class SendCardEvent extends GameMessage {
	public static final short FLAG = 3014;

	public int player;
	public int eventId;
	public int targetCardId;
	public int cardId;
	public int value;

	public SendCardEvent() {
	}

	/**
	 * The parameter order puts targetCardId before cardId, matching the wire.
	 */
	public SendCardEvent(int player, int eventId, int targetCardId, int cardId, int value) {
		this.player = player;
		this.eventId = eventId;
		this.targetCardId = targetCardId;
		this.cardId = cardId;
		this.value = value;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		eventId = in.readInt();
		targetCardId = in.readInt();
		cardId = in.readInt();
		value = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(eventId);
		out.writeInt(targetCardId);
		out.writeInt(cardId);
		out.writeInt(value);
	}
}
