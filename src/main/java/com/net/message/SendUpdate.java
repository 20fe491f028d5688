/*
 * Encodes six ints, side, target, rival, p1, p2 and p3, as a fixed 24-byte body. The three p
 * values are positional only, so readBody must take them in the order writeBody emits them.
 * Swapping two of them would still parse but would yield wrong values.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3009: sent by the server to the clients. */
public class SendUpdate extends GameMessage {
	public static final short FLAG = 3009;

	public int side;
	public int target;
	public int rival;
	public int p1;
	public int p2;
	public int p3;

	public SendUpdate() {
	}

	/**
	 * Arguments are in wire order.
	 */
	public SendUpdate(int side, int target, int rival, int p1, int p2, int p3) {
		this.side = side;
		this.target = target;
		this.rival = rival;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		side = in.readInt();
		target = in.readInt();
		rival = in.readInt();
		p1 = in.readInt();
		p2 = in.readInt();
		p3 = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(side);
		out.writeInt(target);
		out.writeInt(rival);
		out.writeInt(p1);
		out.writeInt(p2);
		out.writeInt(p3);
	}
}
