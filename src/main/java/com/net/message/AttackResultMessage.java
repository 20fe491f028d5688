/*
 * Carries the outcome of one attack to the clients and is filled by AttackResult.toMessage. That
 * method copies lpLose1 and lpLose2 into the two damage fields and sends 0 as damageCardId when no
 * damage card is set. The fields cross the wire in constructor order after the GameMessage header.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3023: sent by the server to the clients. */
public class AttackResultMessage extends GameMessage {
	public static final short FLAG = 3023;

	/**
	 * Copied from AttackResult.player.
	 */
	public int player;
	public int attackerId;
	public int defenderId;
	public int hitType;
	public int damageCardId;
	public boolean attackerDestroyed;
	public boolean defenderDestroyed;
	/**
	 * This is the loss of player 0, taken from AttackResult.lpLose1, while secondPlayerDamage
	 * holds lpLose2.
	 */
	public int firstPlayerDamage;
	public int secondPlayerDamage;
	public int flipMode;

	public AttackResultMessage() {
	}

	public AttackResultMessage(int player, int attackerId, int defenderId, int hitType, int damageCardId, boolean attackerDestroyed, boolean defenderDestroyed, int firstPlayerDamage, int secondPlayerDamage, int flipMode) {
		this.player = player;
		this.attackerId = attackerId;
		this.defenderId = defenderId;
		this.hitType = hitType;
		this.damageCardId = damageCardId;
		this.attackerDestroyed = attackerDestroyed;
		this.defenderDestroyed = defenderDestroyed;
		this.firstPlayerDamage = firstPlayerDamage;
		this.secondPlayerDamage = secondPlayerDamage;
		this.flipMode = flipMode;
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
		hitType = in.readInt();
		damageCardId = in.readInt();
		// The booleans sit between the int groups at one byte each. The body is 5 ints, 2 booleans
		// and 3 ints, which comes to 20 + 2 + 12 = 34 bytes.
		attackerDestroyed = in.readBoolean();
		defenderDestroyed = in.readBoolean();
		firstPlayerDamage = in.readInt();
		secondPlayerDamage = in.readInt();
		flipMode = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(player);
		out.writeInt(attackerId);
		out.writeInt(defenderId);
		out.writeInt(hitType);
		out.writeInt(damageCardId);
		out.writeBoolean(attackerDestroyed);
		out.writeBoolean(defenderDestroyed);
		out.writeInt(firstPlayerDamage);
		out.writeInt(secondPlayerDamage);
		out.writeInt(flipMode);
	}
}
