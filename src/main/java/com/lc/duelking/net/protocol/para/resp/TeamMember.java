/*
 * Holds one team member row and converts it to and from the wire layout. read pulls the fields off
 * a shared buffer in order, parseData wraps a byte array for read, and encode writes the same
 * order back.
 */
package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * A team member as TEAM_INFO_GET lists it: i32 memberId, str nickname, i8 role (TeamRole 1..4),
 * i8 level, i32 card power, i32 duel points.
 */
public class TeamMember extends BaseProtocolPara {
	public int memberId;
	public String nickname = "";
	public byte role;
	public byte level;
	public int power;
	public int points;

	public byte getRole() {
		return role;
	}

	public void setRole(byte role) {
		this.role = role;
	}

	/**
	 * Advances the buffer past this member only, so a caller can read several members back to back
	 * from one buffer.
	 */
	public TeamMember read(ByteBuffer buffer) {
		memberId = buffer.getInt();
		nickname = PlayerDetail.readString(buffer);
		role = buffer.get();
		level = buffer.get();
		power = buffer.getInt();
		points = buffer.getInt();
		return this;
	}

	@Override
	public ProtocolObject parseData(byte[] data) {
		read(ByteBuffer.wrap(data));
		return this;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.intToBytes(memberId), ByteUtil.stringToBytes(nickname),
				new byte[] { role, level }, ByteUtil.intToBytes(power), ByteUtil.intToBytes(points));
	}
}
