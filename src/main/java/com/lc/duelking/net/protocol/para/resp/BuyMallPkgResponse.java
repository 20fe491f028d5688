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
		int n = 0;
		for (CardChangeEntry e : cards) {
			n += Math.max(e.cardNum, 0);
		}
		short[] ids = new short[n];
		int i = 0;
		for (CardChangeEntry e : cards) {
			for (int k = 0; k < e.cardNum; k++) {
				ids[i++] = (short) e.cardId;
			}
		}
		return ids;
	}

	@Override
	protected void parseFields(byte[] data) {
		ByteBuffer b = ByteBuffer.wrap(data, 2, data.length - 2);
		pkgId = b.getInt();
		diamondsLeft = b.getInt();
		int n = b.getShort();
		for (int i = 0; i < n && b.remaining() >= CardChangeEntry.SIZE; i++) {
			byte[] entry = new byte[CardChangeEntry.SIZE];
			b.get(entry);
			CardChangeEntry e = new CardChangeEntry();
			e.parseData(entry);
			cards.add(e);
		}
	}

	@Override
	protected byte[] encodeFields() {
		byte[] list = ByteUtil.shortToBytes((short) cards.size());
		for (CardChangeEntry e : cards) {
			list = ByteUtil.concat(list, e.encode());
		}
		return ByteUtil.concat(ByteUtil.intToBytes(pkgId), ByteUtil.intToBytes(diamondsLeft), list);
	}
}
