/*
 * Sends a player, a source card id, a target slot, an amount, a kind and a target card id after
 * the GameMessage header. The fields mix ints, shorts and a byte.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3024: sent by the server to the clients. */
public class DamageMessage extends GameMessage {
	public static final short FLAG = 3024;

	public int player;
	/**
	 * This id is a short on the wire, so it must lie in -32768..32767, and the same holds for
	 * targetId.
	 */
	public short sourceId;
	public byte targetSlot;
	public int amount;
	public int kind;
	public short targetId;

	public DamageMessage() {
	}

	public DamageMessage(int player, short sourceId, byte targetSlot, int amount, int kind, short targetId) {
		this.player = player;
		this.sourceId = sourceId;
		this.targetSlot = targetSlot;
		this.amount = amount;
		this.kind = kind;
		this.targetId = targetId;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		// The body size is 4 + 2 + 1 + 4 + 4 + 2 = 17 bytes.
		sourceId = in.readShort();
		targetSlot = in.readByte();
		amount = in.readInt();
		kind = in.readInt();
		targetId = in.readShort();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeShort(sourceId);
		out.writeByte(targetSlot);
		out.writeInt(amount);
		out.writeInt(kind);
		out.writeShort(targetId);
	}
}
