/*
 * Encodes a one-byte side, an array of short ids written through the inherited array helpers, and
 * then two booleans. readBody reads them back in exactly the order writeBody writes them.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3007: sent by the server to the clients. */
public class SendCardHurt extends GameMessage {
	public static final short FLAG = 3007;

	public byte side;
	public short[] ids;
	public boolean isDestroy;
	public boolean isSc;

	public SendCardHurt() {
	}

	public SendCardHurt(byte side, short[] ids, boolean isDestroy, boolean isSc) {
		this.side = side;
		this.ids = ids;
		this.isDestroy = isDestroy;
		this.isSc = isSc;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		side = in.readByte();
		ids = readShortArray(in);
		isDestroy = in.readBoolean();
		isSc = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		// side goes on the wire as a single byte, not the four bytes an int field takes.
		out.writeByte(side);
		writeShortArray(out, ids);
		out.writeBoolean(isDestroy);
		out.writeBoolean(isSc);
	}
}
