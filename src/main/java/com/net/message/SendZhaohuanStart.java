/*
 * Sends player then seq as two ints, an 8-byte body that readBody decodes in the order writeBody
 * writes.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3019: sent by the server to the clients. */
public class SendZhaohuanStart extends GameMessage {
	public static final short FLAG = 3019;

	public int player;
	public int seq;

	public SendZhaohuanStart() {
	}

	/**
	 * The layout is the same as SendZhaohuanEnd's; the two classes differ only in FLAG.
	 */
	public SendZhaohuanStart(int player, int seq) {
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
