/*
 * Builds the GET_NPC_AWARD request body: the account string, then the NPC type and the award index
 * as single bytes. decode reads those three fields back in the same order.
 */
package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * GET_NPC_AWARD body: str account, i8 npcType, i8 awardIndex.
 */
public class NpcAwardPara extends BaseProtocolPara {
	private String account;
	private byte npcType;
	private byte awardIndex;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public void setNpcType(byte npcType) {
		this.npcType = npcType;
	}

	public byte getNpcType() {
		return npcType;
	}

	public void setAwardIndex(byte awardIndex) {
		this.awardIndex = awardIndex;
	}

	public byte getAwardIndex() {
		return awardIndex;
	}

	@Override
	public byte[] encode() {
		// Both bytes come after the account, so their offsets depend on the account's encoded
		// length and are not fixed.
		return ByteUtil.concat(ByteUtil.stringToBytes(account), new byte[] { npcType, awardIndex });
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static NpcAwardPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		NpcAwardPara para = new NpcAwardPara();
		// Reading the i16 length first brings the buffer to the account bytes and then to the two
		// trailing bytes.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.account = ByteUtil.bytesToString(text);
		para.npcType = buffer.get();
		para.awardIndex = buffer.get();
		return para;
	}
}
