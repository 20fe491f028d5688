/*
 * Sends one int, a player, after the GameMessage header. Encoded with its flag it takes 2 + 5 + 4
 * = 11 bytes, and decoding goes through the empty constructor.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3026: sent by the server to the clients. */
public class HandLimitMessage extends GameMessage {
	public static final short FLAG = 3026;

	public int player;

	public HandLimitMessage() {
	}

	public HandLimitMessage(int player) {
		this.player = player;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
	}
}
