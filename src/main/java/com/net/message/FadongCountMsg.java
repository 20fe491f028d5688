/*
 * Sends one short count after the GameMessage header, a 2-byte body.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3033: sent by the server to the clients. */
public class FadongCountMsg extends GameMessage {
	public static final short FLAG = 3033;

	/**
	 * The count is written with writeShort, so it must fit in -32768..32767.
	 */
	public short count;

	public FadongCountMsg() {
	}

	public FadongCountMsg(short count) {
		this.count = count;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		count = in.readShort();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeShort(count);
	}
}
