/*
 * Carries three ints (player id, process id and card flag) after the GameMessage header. They form
 * a 12-byte body that is read back in write order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2004: request or reply from a client. */
public class ProcessMessage extends GameMessage {
	public static final short FLAG = 2004;

	public int playerId;
	public int processId;
	public int cardFlag;

	public ProcessMessage() {
	}

	/**
	 * This constructor is for the sender. MessageRegistry.create builds the empty form, and read
	 * fills it.
	 */
	public ProcessMessage(int playerId, int processId, int cardFlag) {
		this.playerId = playerId;
		this.processId = processId;
		this.cardFlag = cardFlag;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		playerId = in.readInt();
		processId = in.readInt();
		cardFlag = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(processId);
		out.writeInt(cardFlag);
	}
}
