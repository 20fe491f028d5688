/*
 * Sends an owner, a card id and a slot as three ints after the GameMessage header. They form a
 * 12-byte body that is read back in write order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3030: sent by the server to the clients. */
public class MagicEffectMsg extends GameMessage {
	public static final short FLAG = 3030;

	public int owner;
	public int cardId;
	public int slot;

	public MagicEffectMsg() {
	}

	public MagicEffectMsg(int owner, int cardId, int slot) {
		this.owner = owner;
		this.cardId = cardId;
		this.slot = slot;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		owner = in.readInt();
		cardId = in.readInt();
		// slot is read last to match writeBody, and any int value passes through unchecked.
		slot = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(owner);
		out.writeInt(cardId);
		out.writeInt(slot);
	}
}
