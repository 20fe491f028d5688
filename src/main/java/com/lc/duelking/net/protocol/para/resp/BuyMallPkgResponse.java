package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.lc.duelking.util.ByteUtil;

/**
 * BUY_MALL_PKG reply: R, i32 pkgId, i32 diamondsLeft, i16 n, n x CardChangeEntry (the cards the
 * package granted). Result 3: not enough diamonds; 4: no such package.
 */
public class BuyMallPkgResponse extends ResultResp {
	public int pkgId;
	public int diamondsLeft;
	public List<CardChangeEntry> cards = new ArrayList<CardChangeEntry>();

	public BuyMallPkgResponse() {
	}

	public BuyMallPkgResponse(short resultCode) {
		super(resultCode);
	}

	/** The granted card ids, one per copy (the card box shows each). */
	public short[] getCardIds() {
		int count = 0;
		for (CardChangeEntry card : cards) {
			// Negative counts add nothing, so the array is never sized below zero. The copy loop
			// below also skips them.
			count += Math.max(card.cardNum, 0);
		}
		short[] ids = new short[count];
		int i = 0;
		for (CardChangeEntry card : cards) {
			for (int k = 0; k < card.cardNum; k++) {
				// There is one slot per copy: entries (7, 2) and (9, 1) give [7, 7, 9].
				ids[i++] = (short) card.cardId;
			}
		}
		return ids;
	}

	@Override
	protected void parseFields(byte[] data) {
		// Offset 2 skips the result; the buffer's positions stay absolute within data.
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		pkgId = buffer.getInt();
		diamondsLeft = buffer.getInt();
		int count = buffer.getShort();
		// The loop stops once fewer than SIZE bytes remain, so a short body yields fewer cards
		// rather than an exception.
		for (int i = 0; i < count && buffer.remaining() >= CardChangeEntry.SIZE; i++) {
			byte[] entry = new byte[CardChangeEntry.SIZE];
			buffer.get(entry);
			CardChangeEntry card = new CardChangeEntry();
			card.parseData(entry);
			cards.add(card);
		}
	}

	@Override
	protected byte[] encodeFields() {
		// The count goes first, then each entry's SIZE bytes in list order.
		byte[] list = ByteUtil.shortToBytes((short) cards.size());
		for (CardChangeEntry card : cards) {
			list = ByteUtil.concat(list, card.encode());
		}
		return ByteUtil.concat(ByteUtil.intToBytes(pkgId), ByteUtil.intToBytes(diamondsLeft), list);
	}
}
