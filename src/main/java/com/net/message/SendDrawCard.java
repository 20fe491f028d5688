/*
 * Sends player and num as ints, then the boolean spic, then sourceId as an int: 4 + 4 + 1 + 4 = 13
 * bytes. The boolean sits between ints, so a reader that assumed an all-int layout would misalign
 * every field after num.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3001: sent by the server to the clients. */
public class SendDrawCard extends GameMessage {
	public static final short FLAG = 3001;

	public int player;
	public int num;
	public boolean spic;
	public int sourceId;

	public SendDrawCard() {
	}

	public SendDrawCard(int player, int num, boolean spic, int sourceId) {
		this.player = player;
		this.num = num;
		this.spic = spic;
		this.sourceId = sourceId;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		num = in.readInt();
		// spic must be read before sourceId to match writeBody.
		spic = in.readBoolean();
		sourceId = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(num);
		out.writeBoolean(spic);
		out.writeInt(sourceId);
	}
}
