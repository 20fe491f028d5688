/*
 * Carries an attack-end notice as three ints followed by three booleans, a fixed 15-byte body (12
 * bytes of ints plus one byte per boolean). No names or tags are written, so the shared field
 * order in writeBody and readBody is the only thing that ties bytes to fields.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3022: sent by the server to the clients. */
public class SendAttackEnd extends GameMessage {
	public static final short FLAG = 3022;

	public int player;
	public int atkSeq;
	public int defSeq;
	public boolean moveToNext;
	public boolean otherMonsterExist;
	public boolean isNetwork;

	public SendAttackEnd() {
	}

	public SendAttackEnd(int player, int atkSeq, int defSeq, boolean moveToNext, boolean otherMonsterExist, boolean isNetwork) {
		this.player = player;
		this.atkSeq = atkSeq;
		this.defSeq = defSeq;
		this.moveToNext = moveToNext;
		this.otherMonsterExist = otherMonsterExist;
		this.isNetwork = isNetwork;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		atkSeq = in.readInt();
		defSeq = in.readInt();
		// The booleans come after all the ints; readBoolean treats any nonzero byte as true.
		moveToNext = in.readBoolean();
		otherMonsterExist = in.readBoolean();
		isNetwork = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(atkSeq);
		out.writeInt(defSeq);
		out.writeBoolean(moveToNext);
		out.writeBoolean(otherMonsterExist);
		out.writeBoolean(isNetwork);
	}
}
