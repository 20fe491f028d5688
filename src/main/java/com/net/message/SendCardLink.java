/*
 * Sends a single int, cardId, as a four-byte big-endian body; readBody and writeBody each touch
 * only that field.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3011: sent by the server to the clients. */
public class SendCardLink extends GameMessage {
	public static final short FLAG = 3011;

	public int cardId;

	/**
	 * cardId stays 0 until readBody assigns it.
	 */
	public SendCardLink() {
	}

	public SendCardLink(int cardId) {
		this.cardId = cardId;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		cardId = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(cardId);
	}
}
