/*
 * Carries player and lp as ints plus the boolean isSc, a fixed 9-byte body. lp travels as a full
 * signed int, so negative values pass through unchanged. readBody keeps writeBody's order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3002: sent by the server to the clients. */
public class SendLoseLp extends GameMessage {
	public static final short FLAG = 3002;

	public int player;
	public int lp;
	public boolean isSc;

	public SendLoseLp() {
	}

	public SendLoseLp(int player, int lp, boolean isSc) {
		this.player = player;
		this.lp = lp;
		this.isSc = isSc;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		lp = in.readInt();
		isSc = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(lp);
		out.writeBoolean(isSc);
	}
}
