/*
 * Sends a player, an attacker id, a defender id and a declared flag after the GameMessage header.
 * The instance MessageRegistry.create builds reads them back in the same order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3021: sent by the server to the clients. */
public class AttackMsg extends GameMessage {
	public static final short FLAG = 3021;

	public int player;
	public int attackerId;
	public int defenderId;
	public boolean declared;

	public AttackMsg() {
	}

	public AttackMsg(int player, int attackerId, int defenderId, boolean declared) {
		this.player = player;
		this.attackerId = attackerId;
		this.defenderId = defenderId;
		this.declared = declared;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		player = in.readInt();
		attackerId = in.readInt();
		defenderId = in.readInt();
		// Three ints and one boolean give a 13-byte body.
		declared = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(attackerId);
		out.writeInt(defenderId);
		out.writeBoolean(declared);
	}
}
