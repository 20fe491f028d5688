/*
 * Holds the money, level and name of a TEAM_CREATE request. encode writes them in that order and
 * decode reads them in the same order, so the two methods must change together.
 */
package com.lc.duelking.net.protocol.para.b;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * TEAM_CREATE body: i32 money, i8 teamLevel, str name.
 */
public class TeamCreateBody extends BaseProtocolPara {
	private int money;
	private byte teamLevel;
	private String name;

	public void setMoney(int money) {
		this.money = money;
	}

	public void setTeamLevel(byte teamLevel) {
		this.teamLevel = teamLevel;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMoney() {
		return money;
	}

	public byte getTeamLevel() {
		return teamLevel;
	}

	public String getName() {
		return name;
	}

	@Override
	public byte[] encode() {
		// The variable-length name goes last, after the four money bytes and the single level
		// byte.
		return ByteUtil.concat(ByteUtil.intToBytes(money), new byte[] { teamLevel }, ByteUtil.stringToBytes(name));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static TeamCreateBody decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		TeamCreateBody para = new TeamCreateBody();
		para.money = buffer.getInt();
		para.teamLevel = buffer.get();
		// Reads the name's i16 byte count, then that many bytes. A body that ends early throws
		// BufferUnderflowException.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.name = ByteUtil.bytesToString(text);
		return para;
	}
}
