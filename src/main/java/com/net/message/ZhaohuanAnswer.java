/*
 * Carries a single int, result, as a four-byte body written and read by the matching body methods.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2056: request or reply from a client. */
public class ZhaohuanAnswer extends GameMessage {
	public static final short FLAG = 2056;

	public int result;

	/**
	 * result stays 0 until readBody assigns it from the stream.
	 */
	public ZhaohuanAnswer() {
	}

	public ZhaohuanAnswer(int result) {
		this.result = result;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		result = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(result);
	}
}
