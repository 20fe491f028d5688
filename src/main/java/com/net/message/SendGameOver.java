/*
 * Sends two ints, player then ruleId, as an 8-byte body; readBody fills the fields in the same
 * order writeBody writes them.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3003: sent by the server to the clients. */
public class SendGameOver extends GameMessage {
	public static final short FLAG = 3003;

	public int player;
	public int ruleId;

	public SendGameOver() {
	}

	/**
	 * Parameters follow wire order, and neither is range-checked here.
	 */
	public SendGameOver(int player, int ruleId) {
		this.player = player;
		this.ruleId = ruleId;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		ruleId = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(ruleId);
	}
}
