package com.lc.duelking.net.protocol.para.req;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * Body of GET_CARD_GROUP: asks for the cards of one group. Wire: i8 cardGroupId, str playerKey.
 */
public class GetCardGroupRequest extends BaseProtocolPara {

	private byte cardGroupId;
	private String playerKey;

	public void setCardGroupId(byte cardGroupId) {
		this.cardGroupId = cardGroupId;
	}

	public byte getCardGroupId() {
		return cardGroupId;
	}

	public void setPlayerKey(String playerKey) {
		this.playerKey = playerKey;
	}

	public String getPlayerKey() {
		return playerKey;
	}

	@Override
	public byte[] encode() {
		// One byte of cardGroupId, then the key as an i16 count and its bytes.
		return ByteUtil.concat(new byte[] { cardGroupId },
				ByteUtil.stringToBytes(playerKey));
	}

	/**
	 * Reads the body written by encode (the stand-in server's side).
	 */
	@Override
	public ProtocolObject parseData(byte[] data) {
		cardGroupId = data[0];
		// The key count sits at offset 1 and its bytes start at 3. SetDefaultCardGroupRequest
		// inherits this layout.
		short keyLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 1, 2));
		playerKey = ByteUtil.bytesToString(ByteUtil.subBytes(data, 3, keyLen));
		return this;
	}
}
