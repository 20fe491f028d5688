/*
 * Holds seven int fields and turns them into bytes and back behind the GameMessage header. The
 * empty constructor lets MessageRegistry.create build an instance that read then fills, while the
 * full constructor serves the sender. readBody must take the fields in the same order writeBody
 * puts them.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 3027: sent by the server to the clients. */
public class AskUseCardMsg extends GameMessage {
	public static final short FLAG = 3027;

	public int owner;
	public int cardId;
	public int conditionIndex;
	public int isFanzhuan;
	public int vicariousId;
	public int vicariousTargetId;
	public int askParam;

	public AskUseCardMsg() {
	}

	public AskUseCardMsg(int owner, int cardId, int conditionIndex, int isFanzhuan, int vicariousId, int vicariousTargetId, int askParam) {
		this.owner = owner;
		this.cardId = cardId;
		this.conditionIndex = conditionIndex;
		this.isFanzhuan = isFanzhuan;
		this.vicariousId = vicariousId;
		this.vicariousTargetId = vicariousTargetId;
		this.askParam = askParam;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		// Seven big-endian ints make a 28-byte body. With the 2-byte flag and the 5-byte header,
		// encode yields 35 bytes.
		owner = in.readInt();
		cardId = in.readInt();
		conditionIndex = in.readInt();
		isFanzhuan = in.readInt();
		vicariousId = in.readInt();
		vicariousTargetId = in.readInt();
		askParam = in.readInt();
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(owner);
		out.writeInt(cardId);
		out.writeInt(conditionIndex);
		out.writeInt(isFanzhuan);
		out.writeInt(vicariousId);
		out.writeInt(vicariousTargetId);
		out.writeInt(askParam);
	}
}
