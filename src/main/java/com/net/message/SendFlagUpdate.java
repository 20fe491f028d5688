/*
 * Encodes three ints (side, cardId, type), a single-byte flag and the boolean isSc, for a body of
 * 12 + 1 + 1 = 14 bytes. readBody consumes them in the order writeBody emits them.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3008: sent by the server to the clients. */
public class SendFlagUpdate extends GameMessage {
	public static final short FLAG = 3008;

	public int side;
	public int cardId;
	public int type;
	public byte flag;
	public boolean isSc;

	public SendFlagUpdate() {
	}

	public SendFlagUpdate(int side, int cardId, int type, byte flag, boolean isSc) {
		this.side = side;
		this.cardId = cardId;
		this.type = type;
		this.flag = flag;
		this.isSc = isSc;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		side = in.readInt();
		cardId = in.readInt();
		type = in.readInt();
		// readByte returns a signed value from -128 to 127, which matches the byte field it was
		// written from.
		flag = in.readByte();
		isSc = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(side);
		out.writeInt(cardId);
		out.writeInt(type);
		out.writeByte(flag);
		out.writeBoolean(isSc);
	}
}
