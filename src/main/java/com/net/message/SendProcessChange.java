/*
 * Sends three ints, player, process and fromProcess, as a 12-byte body. process and fromProcess
 * are both ints written back to back, so only their order tells them apart, and readBody must keep
 * matching writeBody.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3038: sent by the server to the clients. */
public class SendProcessChange extends GameMessage {
	public static final short FLAG = 3038;

	public int player;
	public int process;
	public int fromProcess;

	public SendProcessChange() {
	}

	/**
	 * process comes before fromProcess in the arguments, as on the wire.
	 */
	public SendProcessChange(int player, int process, int fromProcess) {
		this.player = player;
		this.process = process;
		this.fromProcess = fromProcess;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		process = in.readInt();
		fromProcess = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(process);
		out.writeInt(fromProcess);
	}
}
