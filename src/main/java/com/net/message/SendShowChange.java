/*
 * Encodes player, seq, showOrLoc and face as ints and then isSc as a boolean, for 4 × 4 + 1 = 17
 * bytes. The stream carries no field markers, so readBody must consume the fields in the same
 * sequence writeBody produces.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3004: sent by the server to the clients. */
public class SendShowChange extends GameMessage {
	public static final short FLAG = 3004;

	public int player;
	public int seq;
	public int showOrLoc;
	public int face;
	public boolean isSc;

	public SendShowChange() {
	}

	/**
	 * The five arguments follow wire order.
	 */
	public SendShowChange(int player, int seq, int showOrLoc, int face, boolean isSc) {
		this.player = player;
		this.seq = seq;
		this.showOrLoc = showOrLoc;
		this.face = face;
		this.isSc = isSc;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		seq = in.readInt();
		showOrLoc = in.readInt();
		face = in.readInt();
		// The boolean comes last, as the 17th byte.
		isSc = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(seq);
		out.writeInt(showOrLoc);
		out.writeInt(face);
		out.writeBoolean(isSc);
	}
}
