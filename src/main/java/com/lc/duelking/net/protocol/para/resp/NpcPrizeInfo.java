/*
 * Carries the GET_NPC_AWARD reply. parseFields reads the fixed header and the card list at fixed
 * offsets counted from the result, and encodeFields writes the same fields for ResultResp to wrap.
 */
package com.lc.duelking.net.protocol.para.resp;

import java.util.ArrayList;
import java.util.List;

import com.lc.duelking.util.ByteUtil;

/**
 * The GET_NPC_AWARD reply: R, i8 npcType, i8 awardIndex (the duel's result), i32 diamonds, i32 score
 * (what was won), i16 n, n x CardChangeEntry (cards won).
 */
public class NpcPrizeInfo extends ResultResp {
	public byte npcType;
	public byte awardIndex;
	public int diamonds;
	public int score;
	public List<CardChangeEntry> cards = new ArrayList<CardChangeEntry>();

	public NpcPrizeInfo() {
	}

	public NpcPrizeInfo(short resultCode) {
		super(resultCode);
	}

	@Override
	protected void parseFields(byte[] data) {
		// Fourteen bytes are the 2-byte result plus the 12-byte fixed header; anything shorter
		// leaves every field at its default.
		if (data.length < 14) {
			return;
		}
		npcType = data[2];
		awardIndex = data[3];
		diamonds = ByteUtil.bytesToInt(ByteUtil.subBytes(data, 4, 4));
		score = ByteUtil.bytesToInt(ByteUtil.subBytes(data, 8, 4));
		int count = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 12, 2));
		// Entries start at offset 14 and take five bytes each. The loop stops early when the data
		// runs out, so with 24 bytes and a count of 3 only two cards are read.
		for (int i = 0, pos = 14; i < count && pos + CardChangeEntry.SIZE <= data.length; i++, pos += CardChangeEntry.SIZE) {
			CardChangeEntry card = new CardChangeEntry();
			card.parseData(ByteUtil.subBytes(data, pos, CardChangeEntry.SIZE));
			cards.add(card);
		}
	}

	@Override
	protected byte[] encodeFields() {
		byte[] out = ByteUtil.concat(new byte[] { npcType, awardIndex }, ByteUtil.intToBytes(diamonds),
				ByteUtil.intToBytes(score), ByteUtil.shortToBytes((short) cards.size()));
		for (CardChangeEntry card : cards) {
			out = ByteUtil.concat(out, card.encode());
		}
		return out;
	}
}
