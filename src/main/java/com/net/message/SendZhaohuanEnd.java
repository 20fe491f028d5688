/*
 * Sends player then seq as two ints, an 8-byte body that readBody decodes in writeBody's order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3020: sent by the server to the clients. */
public class SendZhaohuanEnd extends GameMessage {
	public static final short FLAG = 3020;

	public int player;
	public int seq;

	public SendZhaohuanEnd() {
	}

	/**
	 * Takes the values in wire order; SendZhaohuanStart uses the same two-int layout.
	 */
	public SendZhaohuanEnd(int player, int seq) {
		this.player = player;
		this.seq = seq;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		seq = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(seq);
	}
}
