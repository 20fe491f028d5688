/*
 * Sends a side byte and an int value after the GameMessage header, a 5-byte body.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3036: sent by the server to the clients. */
public class DiceResultMessage extends GameMessage {
	public static final short FLAG = 3036;

	public byte side;
	public int value;

	public DiceResultMessage() {
	}

	public DiceResultMessage(byte side, int value) {
		this.side = side;
		this.value = value;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// readByte returns the signed byte that writeByte stored, so side must lie in -128..127.
		side = in.readByte();
		value = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeByte(side);
		out.writeInt(value);
	}
}
