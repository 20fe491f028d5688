package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3037: sent by the server to the clients. */
public class CoinResultMessage extends GameMessage {
	public static final short FLAG = 3037;

	public byte side;
	public boolean success;
	public int r1;
	public int r2;
	public int r3;

	public CoinResultMessage() {
	}

	public CoinResultMessage(byte side, boolean success, int r1, int r2, int r3) {
		this.side = side;
		this.success = success;
		this.r1 = r1;
		this.r2 = r2;
		this.r3 = r3;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		side = in.readByte();
		success = in.readBoolean();
		r1 = in.readInt();
		r2 = in.readInt();
		r3 = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeByte(side);
		out.writeBoolean(success);
		out.writeInt(r1);
		out.writeInt(r2);
		out.writeInt(r3);
	}
}
