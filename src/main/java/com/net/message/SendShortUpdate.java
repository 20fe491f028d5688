/*
 * Sends one int, player, followed by a short array written by the inherited writeShortArray
 * helper. readBody decodes both in the same order through readShortArray.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3012: sent by the server to the clients. */
public class SendShortUpdate extends GameMessage {
	public static final short FLAG = 3012;

	public int player;
	public short[] data;

	public SendShortUpdate() {
	}

	/**
	 * Stores the array reference as given, so any change to that array made before writeBody runs
	 * is what gets sent.
	 */
	public SendShortUpdate(int player, short[] data) {
		this.player = player;
		this.data = data;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		data = readShortArray(in);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		writeShortArray(out, data);
	}
}
