package com.lc.duelking.net.protocol.para.resp;

import com.lc.duelking.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of every card command (GET_HAVED_CARD, GET_CARD_GROUP, SET_DEFAULT_CARD_GROUP,
 * BUY_CARD_GROUP, ADD_CARD_GROUP_CAPACITY, SELL_CARD, REMOVE_CARD_TO_GROUP), one layout for all:
 * u16 n, i16 result, then (result 0 only) i8 cardGroupId, i8 openedCount, i32 diamonds (the
 * player's diamonds now), i32 gained (diamonds from a sale, capacity added), i16 n, n x
 * CardChangeEntry. Each command fills what it needs: the owned cards (GET_HAVED_CARD), the group's
 * cards (GET_CARD_GROUP), the copies sold (SELL_CARD), the copies taken out of the group
 * (REMOVE_CARD_TO_GROUP).
 */
public class CardChangeResponse extends ResultResp {
	public byte cardGroupId;
	public byte openedCount;
	public int diamonds;
	public int gained;
	/**
	 * Holds CardChangeEntry objects. encodeFields casts each element, so any other type fails
	 * there.
	 */
	public ArrayList entries = new ArrayList();

	public CardChangeResponse() {
	}

	public CardChangeResponse(short resultCode) {
		super(resultCode);
	}

	public List getEntries() {
		return entries;
	}

	@Override
	protected void parseFields(byte[] data) {
		// 14 bytes = result 2 + group id and opened count 2 + two ints 8 + count 2. A shorter body
		// leaves every field as it was.
		if (data.length < 14) {
			return;
		}
		cardGroupId = data[2];
		openedCount = data[3];
		diamonds = ByteUtil.bytesToInt(ByteUtil.subBytes(data, 4, 4));
		gained = ByteUtil.bytesToInt(ByteUtil.subBytes(data, 8, 4));
		int count = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 12, 2));
		// This is cleared so that parsing again does not keep entries from an earlier parse.
		entries.clear();
		int pos = 14;
		// The loop is bounded by both the count and the bytes left, so a list cut short parses
		// partially instead of throwing.
		for (int i = 0; i < count && pos + CardChangeEntry.SIZE <= data.length; i++) {
			CardChangeEntry entry = new CardChangeEntry();
			entry.parse(ByteUtil.subBytes(data, pos, CardChangeEntry.SIZE));
			entries.add(entry);
			pos += CardChangeEntry.SIZE;
		}
	}

	@Override
	protected byte[] encodeFields() {
		// Two header parts plus one part per entry, joined in order.
		byte[][] parts = new byte[entries.size() + 2][];
		parts[0] = ByteUtil.concat(new byte[] { cardGroupId, openedCount }, ByteUtil.intToBytes(diamonds),
				ByteUtil.intToBytes(gained));
		parts[1] = ByteUtil.shortToBytes((short) entries.size());
		for (int i = 0; i < entries.size(); i++) {
			parts[i + 2] = ((CardChangeEntry) entries.get(i)).encode();
		}
		return ByteUtil.concat(parts);
	}
}
