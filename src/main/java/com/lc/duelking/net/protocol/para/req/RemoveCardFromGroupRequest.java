package com.lc.duelking.net.protocol.para.req;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of REMOVE_CARD_TO_GROUP: the new make-up of one group, as parallel lists of card ids and
 * copy counts (numbers). Wire: i8 cardGroupId, i16 n, then n times (i16 cardId, i8 cardNum).
 */
public class RemoveCardFromGroupRequest extends BaseProtocolPara {

	private int cardGroupId;
	/**
	 * Raw lists: any Number works, since encode takes shortValue and byteValue. Index i of both
	 * lists describes one card.
	 */
	private List cardIdList;
	private List cardNumList;

	public RemoveCardFromGroupRequest(int cardGroupId, List cardIdList, List cardNumList) {
		this.cardGroupId = cardGroupId;
		this.cardIdList = cardIdList;
		this.cardNumList = cardNumList;
	}

	public int getCardGroupId() {
		return cardGroupId;
	}

	public List getCardIdList() {
		return cardIdList;
	}

	public List getCardNumList() {
		return cardNumList;
	}

	@Override
	public byte[] encode() {
		int count = cardIdList == null ? 0 : cardIdList.size();
		// 3 header bytes (i8 group, i16 n) plus 3 per card; 4 cards give 15 bytes.
		byte[] out = new byte[3 + count * 3];
		// Only the low byte of cardGroupId is sent.
		out[0] = (byte) cardGroupId;
		System.arraycopy(ByteUtil.shortToBytes((short) count), 0, out, 1, 2);
		for (int i = 0; i < count; i++) {
			System.arraycopy(ByteUtil.shortToBytes(((Number) cardIdList.get(i)).shortValue()), 0, out, 3 + i * 3, 2);
			// cardNumList needs at least count entries, or get throws IndexOutOfBoundsException.
			out[5 + i * 3] = ((Number) cardNumList.get(i)).byteValue();
		}
		return out;
	}

	/**
	 * Reads the body written by encode (the stand-in server's side); the lists hold Integers.
	 */
	@Override
	public ProtocolObject parseData(byte[] data) {
		cardGroupId = data[0];
		int count = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 1, 2));
		cardIdList = new ArrayList(count);
		cardNumList = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			cardIdList.add(Integer.valueOf(ByteUtil.bytesToShort(ByteUtil.subBytes(data, 3 + i * 3, 2))));
			// The byte is signed, so a count of 200 written reads back as -56.
			cardNumList.add(Integer.valueOf(data[5 + i * 3]));
		}
		return this;
	}
}
