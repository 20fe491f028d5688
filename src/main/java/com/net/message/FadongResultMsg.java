/*
 * Sends a player and an ok flag after the GameMessage header, a 5-byte body read in write order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3029: sent by the server to the clients. */
public class FadongResultMsg extends GameMessage {
	public static final short FLAG = 3029;

	public int player;
	public boolean ok;

	public FadongResultMsg() {
	}

	/**
	 * This constructor is for the sender. The empty one lets MessageRegistry.create build the
	 * instance that read fills.
	 */
	public FadongResultMsg(int player, boolean ok) {
		this.player = player;
		this.ok = ok;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		ok = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeBoolean(ok);
	}
}
