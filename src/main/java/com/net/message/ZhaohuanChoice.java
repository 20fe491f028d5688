/*
 * Encodes the boolean ok first and then two ints, extraA and extraB, for a body of 1 + 4 + 4 = 9
 * bytes. readBody must read the boolean before the ints, as writeBody writes it.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2055: request or reply from a client. */
public class ZhaohuanChoice extends GameMessage {
	public static final short FLAG = 2055;

	public boolean ok;
	public int extraA;
	public int extraB;

	public ZhaohuanChoice() {
	}

	public ZhaohuanChoice(boolean ok, int extraA, int extraB) {
		this.ok = ok;
		this.extraA = extraA;
		this.extraB = extraB;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// Any nonzero byte reads as true.
		ok = in.readBoolean();
		extraA = in.readInt();
		extraB = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeBoolean(ok);
		out.writeInt(extraA);
		out.writeInt(extraB);
	}
}
