package com.lc.duelking.net.protocol.para.req;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * Body of ADD_CARD_GROUP_CAPACITY: raises a group's capacity. Wire: str playerKey, i8 flag
 * (CardBizImpl sends 1), i8 value (the amount added).
 */
public class SetCardGroupCapacityRequest extends BaseProtocolPara {

	private String playerKey;
	private byte flag;
	private byte value;

	public void setPlayerKey(String playerKey) {
		this.playerKey = playerKey;
	}

	public String getPlayerKey() {
		return playerKey;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public byte getFlag() {
		return flag;
	}

	public void setValue(byte value) {
		this.value = value;
	}

	public byte getValue() {
		return value;
	}

	@Override
	public byte[] encode() {
		// flag and value follow the variable-length key, so their offsets depend on its length.
		return ByteUtil.concat(ByteUtil.stringToBytes(playerKey),
				new byte[] { flag, value });
	}

	/**
	 * Reads the body written by encode (the stand-in server's side).
	 */
	@Override
	public ProtocolObject parseData(byte[] data) {
		short keyLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 0, 2));
		playerKey = ByteUtil.bytesToString(ByteUtil.subBytes(data, 2, keyLen));
		// With a 4-byte key, flag is at offset 6 and value at 7.
		flag = data[2 + keyLen];
		value = data[3 + keyLen];
		return this;
	}
}
