/*
 * Lists the cards a player sells as the SELL_CARD body. encode writes the player key as a
 * length-prefixed string, then a count and one short per card. parseData walks the same layout to
 * refill both fields.
 */
package com.lc.duelking.net.protocol.para.req;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * Body of SELL_CARD: one entry per copy sold. Wire: str playerKey, i16 n, then n times i16 cardId.
 */
public class SellCardRequest extends BaseProtocolPara {

	private short[] cardList;
	private String playerKey;

	public SellCardRequest(short[] cardList, String playerKey) {
		this.cardList = cardList;
		this.playerKey = playerKey;
	}

	public short[] getCardList() {
		return cardList;
	}

	public String getPlayerKey() {
		return playerKey;
	}

	@Override
	public byte[] encode() {
		// A null list is sent as count 0. cardList {5, 5, 9} gives an ids block of 2 + 3*2 = 8
		// bytes, with the count first.
		int count = cardList == null ? 0 : cardList.length;
		byte[] ids = new byte[2 + count * 2];
		System.arraycopy(ByteUtil.shortToBytes((short) count), 0, ids, 0, 2);
		for (int i = 0; i < count; i++) {
			System.arraycopy(ByteUtil.shortToBytes(cardList[i]), 0, ids, 2 + i * 2, 2);
		}
		return ByteUtil.concat(ByteUtil.stringToBytes(playerKey), ids);
	}

	/**
	 * Reads the body written by encode (the stand-in server's side).
	 */
	@Override
	public ProtocolObject parseData(byte[] data) {
		short keyLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 0, 2));
		playerKey = ByteUtil.bytesToString(ByteUtil.subBytes(data, 2, keyLen));
		// The count follows the key, so with keyLen 5 it lies at offset 7 and the first card id at
		// offset 9.
		int pos = 2 + keyLen;
		int count = ByteUtil.bytesToShort(ByteUtil.subBytes(data, pos, 2));
		pos += 2;
		cardList = new short[count];
		for (int i = 0; i < count; i++) {
			cardList[i] = ByteUtil.bytesToShort(ByteUtil.subBytes(data, pos + i * 2, 2));
		}
		return this;
	}
}
