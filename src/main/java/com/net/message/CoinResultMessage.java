/*
 * Sends a side byte, a success flag and three int results after the GameMessage header.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3037: sent by the server to the clients. */
public class CoinResultMessage extends GameMessage {
	public static final short FLAG = 3037;

	/**
	 * Only the low 8 bits travel through writeByte, so side must lie in -128..127.
	 */
	public byte side;
	public boolean success;
	public int result1;
	public int result2;
	public int result3;

	public CoinResultMessage() {
	}

	public CoinResultMessage(byte side, boolean success, int result1, int result2, int result3) {
		this.side = side;
		this.success = success;
		this.result1 = result1;
		this.result2 = result2;
		this.result3 = result3;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// One byte, one boolean and three ints give a 14-byte body.
		side = in.readByte();
		success = in.readBoolean();
		result1 = in.readInt();
		result2 = in.readInt();
		result3 = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeByte(side);
		out.writeBoolean(success);
		out.writeInt(result1);
		out.writeInt(result2);
		out.writeInt(result3);
	}
}
