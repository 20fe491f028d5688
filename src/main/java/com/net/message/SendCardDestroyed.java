/*
 * Encodes an owner and a seq as two ints, an 8-byte body, with readBody mirroring the write order
 * of writeBody.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3006: sent by the server to the clients. */
public class SendCardDestroyed extends GameMessage {
	public static final short FLAG = 3006;

	public int owner;
	public int seq;

	public SendCardDestroyed() {
	}

	/**
	 * Arguments follow wire order, owner first; if they are passed swapped, nothing in the format
	 * would detect it.
	 */
	public SendCardDestroyed(int owner, int seq) {
		this.owner = owner;
		this.seq = seq;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		owner = in.readInt();
		seq = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(owner);
		out.writeInt(seq);
	}
}
