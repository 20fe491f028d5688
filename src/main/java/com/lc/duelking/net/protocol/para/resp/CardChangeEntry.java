package com.lc.duelking.net.protocol.para.resp;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * One card entry of the card replies (GET_HAVED_CARD, GET_CARD_GROUP, SELL_CARD,
 * REMOVE_CARD_TO_GROUP, mall and NPC awards): a card id, a copy count and whether it is a fusion
 * card (0 common, 1 fusion). Wire: i16 cardId, i16 cardNum, i8 isRongheCard, SIZE bytes in all;
 * a reply carries i16 n and then n entries back to back.
 */
public class CardChangeEntry extends BaseProtocolPara {

	/**
	 * This must equal what encode writes, 2 + 2 + 1 bytes. Replies step through entries by this
	 * size.
	 */
	public static final int SIZE = 5;

	public int cardId;
	public int cardNum;
	public int isRongheCard;

	/**
	 * Reads one entry from the first SIZE bytes of data.
	 */
	@Override
	public ProtocolObject parseData(byte[] data) {
		cardId = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 0, 2));
		cardNum = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 2, 2));
		// Reading data[4] needs at least SIZE bytes. Any bytes after the first SIZE are ignored.
		isRongheCard = data[4];
		return this;
	}

	@Override
	public byte[] encode() {
		// The id and count are cut to 16 bits, matching the two shorts parseData reads.
		return ByteUtil.concat(ByteUtil.shortToBytes((short) cardId),
				ByteUtil.shortToBytes((short) cardNum), new byte[] { (byte) isRongheCard });
	}
}
