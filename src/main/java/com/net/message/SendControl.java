/*
 * Encodes side and target as ints and isSc as a boolean, a fixed 9-byte body. Both read and write
 * use the order side, target, isSc, and it must stay identical in each.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3010: sent by the server to the clients. */
public class SendControl extends GameMessage {
	public static final short FLAG = 3010;

	public int side;
	public int target;
	public boolean isSc;

	public SendControl() {
	}

	public SendControl(int side, int target, boolean isSc) {
		this.side = side;
		this.target = target;
		this.isSc = isSc;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		side = in.readInt();
		target = in.readInt();
		// The boolean is last, so it occupies the ninth byte.
		isSc = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(side);
		out.writeInt(target);
		out.writeBoolean(isSc);
	}
}
