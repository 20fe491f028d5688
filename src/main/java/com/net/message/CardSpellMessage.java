/*
 * Carries a player id, a card id, three int parameters and a list of target ids after the
 * GameMessage header. They are read back field by field in write order.
 */
package com.net.message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Duel message 2011: request or reply from a client. */
public class CardSpellMessage extends GameMessage {
	public static final short FLAG = 2011;

	public int playerId;
	public int magicCardId;
	public int number;
	public int selectType;
	public int extraNumber;
	public int[] targetIds;

	public CardSpellMessage() {
	}

	public CardSpellMessage(int playerId, int magicCardId, int number, int selectType, int extraNumber, int[] targetIds) {
		this.playerId = playerId;
		this.magicCardId = magicCardId;
		this.number = number;
		this.selectType = selectType;
		this.extraNumber = extraNumber;
		this.targetIds = targetIds;
	}

	@Override
	public short getFlag() {
		return FLAG;
	}

	@Override
	protected void readBody(DataInputStream in) throws IOException {
		playerId = in.readInt();
		magicCardId = in.readInt();
		number = in.readInt();
		selectType = in.readInt();
		extraNumber = in.readInt();
		// A null targetIds becomes length -1 and is read back as null. Three targets make the body
		// 20 + 4 + 12 = 36 bytes.
		targetIds = readIntArray(in);
	}

	@Override
	protected void writeBody(DataOutputStream out) throws IOException {
		out.writeInt(playerId);
		out.writeInt(magicCardId);
		out.writeInt(number);
		out.writeInt(selectType);
		out.writeInt(extraNumber);
		writeIntArray(out, targetIds);
	}
}
