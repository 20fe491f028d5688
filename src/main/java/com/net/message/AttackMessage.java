/*
 * Carries three int sequences, an optional int array and two flags, serialized after the
 * GameMessage header. MessageRegistry.create uses the empty constructor, then read fills the
 * fields in writeBody's order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2009: request or reply from a client. */
public class AttackMessage extends GameMessage {
	public static final short FLAG = 2009;

	public int playerId;
	public int attackSequence;
	public int defendSequence;
	public int[] extraSequences;
	public boolean needFightBack;
	public boolean useResAttackValue;

	public AttackMessage() {
	}

	public AttackMessage(int playerId, int attackSequence, int defendSequence, int[] extraSequences, boolean needFightBack, boolean useResAttackValue) {
		this.playerId = playerId;
		this.attackSequence = attackSequence;
		this.defendSequence = defendSequence;
		// The array is stored by reference, so changing it after construction and before sending
		// changes what is written.
		this.extraSequences = extraSequences;
		this.needFightBack = needFightBack;
		this.useResAttackValue = useResAttackValue;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		playerId = in.readInt();
		attackSequence = in.readInt();
		defendSequence = in.readInt();
		// A null extraSequences travels as length -1 and comes back null. The array {4, 7} adds 4
		// + 8 bytes, making the body 12 + 12 + 2 = 26 bytes.
		extraSequences = readIntArray(in);
		needFightBack = in.readBoolean();
		useResAttackValue = in.readBoolean();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(attackSequence);
		out.writeInt(defendSequence);
		writeIntArray(out, extraSequences);
		out.writeBoolean(needFightBack);
		out.writeBoolean(useResAttackValue);
	}
}
