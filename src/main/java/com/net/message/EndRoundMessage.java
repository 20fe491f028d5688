/*
 * Sends one int, a player, after the GameMessage header. With its flag the encoded message is 2 +
 * 5 + 4 = 11 bytes, and decoding builds it through the empty constructor.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3025: sent by the server to the clients. */
public class EndRoundMessage extends GameMessage {
	public static final short FLAG = 3025;

	public int player;

	public EndRoundMessage() {
	}

	public EndRoundMessage(int player) {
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
