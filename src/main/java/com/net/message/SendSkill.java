/*
 * Sends four ints (player, skill, cardId, flag) as a 16-byte body; readBody assigns them in the
 * order writeBody writes them.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3013: sent by the server to the clients. */
public class SendSkill extends GameMessage {
	public static final short FLAG = 3013;

	public int player;
	public int skill;
	public int cardId;
	/**
	 * This int field named flag is separate from the static FLAG constant, which getFlag always
	 * returns.
	 */
	public int flag;

	public SendSkill() {
	}

	public SendSkill(int player, int skill, int cardId, int flag) {
		this.player = player;
		this.skill = skill;
		this.cardId = cardId;
		this.flag = flag;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		skill = in.readInt();
		cardId = in.readInt();
		flag = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(skill);
		out.writeInt(cardId);
		out.writeInt(flag);
	}
}
