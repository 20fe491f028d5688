package com.lc.duelking.net.protocol.para.push;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * A member leaving a team. As the TEAM_KICK body: i32 teamId, i32 memberId. As the TEAM_KICK push
 * (status 2) the members and the removed player get: R (u16 n, i16 result) then the same fields.
 */
public class MemberRemovedPara extends BaseProtocolPara {
	private int teamId;
	private int memberId;

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getMemberId() {
		return memberId;
	}

	@Override
	public byte[] encode() {
		// 8 bytes, teamId then memberId; decode reads the same order.
		return ByteUtil.concat(ByteUtil.intToBytes(teamId), ByteUtil.intToBytes(memberId));
	}

	/** Reads the push: the fields after the result. */
	@Override
	public ProtocolObject parseData(byte[] data) {
		// Null, or under 12 bytes (4 of header plus 8 of fields), leaves both ids as they were.
		if (data != null && data.length >= 12) {
			// Offset 4 skips the u16 n and the i16 result. The result value itself is not checked.
			ByteBuffer buffer = ByteBuffer.wrap(data, 4, data.length - 4);
			teamId = buffer.getInt();
			memberId = buffer.getInt();
		}
		return this;
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static MemberRemovedPara decode(byte[] body) {
		// There is no length check here; fewer than 8 bytes throws BufferUnderflowException.
		ByteBuffer buffer = ByteBuffer.wrap(body);
		MemberRemovedPara para = new MemberRemovedPara();
		para.teamId = buffer.getInt();
		para.memberId = buffer.getInt();
		return para;
	}
}
