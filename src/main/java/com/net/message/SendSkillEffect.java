/*
 * Sends four ints, an int array args, the boolean isSc, and a second int array spic, with both
 * arrays framed by the inherited array helpers. A variable-length array sits between fixed fields,
 * so readBody must read args completely before isSc. The order in both methods has to stay
 * identical.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3015: sent by the server to the clients. */
public class SendSkillEffect extends GameMessage {
	public static final short FLAG = 3015;

	public int player;
	public int effectId;
	public int targetId;
	public int cardId;
	public int[] args;
	public boolean isSc;
	public int[] spic;

	public SendSkillEffect() {
	}

	/**
	 * Both arrays are stored by reference, not copied.
	 */
	public SendSkillEffect(int player, int effectId, int targetId, int cardId, int[] args, boolean isSc, int[] spic) {
		this.player = player;
		this.effectId = effectId;
		this.targetId = targetId;
		this.cardId = cardId;
		this.args = args;
		this.isSc = isSc;
		this.spic = spic;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		effectId = in.readInt();
		targetId = in.readInt();
		cardId = in.readInt();
		args = readIntArray(in);
		isSc = in.readBoolean();
		spic = readIntArray(in);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(effectId);
		out.writeInt(targetId);
		out.writeInt(cardId);
		writeIntArray(out, args);
		out.writeBoolean(isSc);
		writeIntArray(out, spic);
	}
}
