/*
 * Encodes six ints (player, seq, cardIdA, cardIdB, extra, mode) as a fixed 24-byte body. No tags
 * or lengths are written, so readBody recovers the fields purely by position and must mirror
 * writeBody's sequence. Inserting a field in one method but not the other would shift every later
 * value.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3017: sent by the server to the clients. */
public class SendPutCard extends GameMessage {
	public static final short FLAG = 3017;

	public int player;
	public int seq;
	public int cardIdA;
	public int cardIdB;
	public int extra;
	public int mode;

	public SendPutCard() {
	}

	/**
	 * Arguments appear in wire order.
	 */
	public SendPutCard(int player, int seq, int cardIdA, int cardIdB, int extra, int mode) {
		this.player = player;
		this.seq = seq;
		this.cardIdA = cardIdA;
		this.cardIdB = cardIdB;
		this.extra = extra;
		this.mode = mode;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		seq = in.readInt();
		cardIdA = in.readInt();
		cardIdB = in.readInt();
		extra = in.readInt();
		mode = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(seq);
		out.writeInt(cardIdA);
		out.writeInt(cardIdB);
		out.writeInt(extra);
		out.writeInt(mode);
	}
}
