/*
 * Sends three ints (a player, a card id and a code) after the GameMessage header. The body is 12
 * bytes and reads back in write order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3032: sent by the server to the clients. */
public class ChainCardInfoMsg extends GameMessage {
	public static final short FLAG = 3032;

	public int player;
	public int cardId;
	public int code;

	public ChainCardInfoMsg() {
	}

	public ChainCardInfoMsg(int player, int cardId, int code) {
		this.player = player;
		this.cardId = cardId;
		this.code = code;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// The stream carries no field names, so this order must match writeBody's.
		player = in.readInt();
		cardId = in.readInt();
		code = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(cardId);
		out.writeInt(code);
	}
}
