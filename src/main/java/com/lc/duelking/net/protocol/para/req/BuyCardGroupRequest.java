package com.lc.duelking.net.protocol.para.req;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * Body of BUY_CARD_GROUP: asks the server to open one more card group. Wire: str playerKey.
 */
public class BuyCardGroupRequest extends BaseProtocolPara {

	private String playerKey;

	public void setPlayerKey(String playerKey) {
		this.playerKey = playerKey;
	}

	public String getPlayerKey() {
		return playerKey;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.stringToBytes(playerKey);
	}

	/**
	 * Reads the body written by encode (the stand-in server's side).
	 */
	@Override
	public ProtocolObject parseData(byte[] data) {
		// keyLen is the i16 prefix, and the key bytes start at offset 2. Anything after the key is
		// ignored.
		short keyLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 0, 2));
		playerKey = ByteUtil.bytesToString(ByteUtil.subBytes(data, 2, keyLen));
		return this;
	}
}
