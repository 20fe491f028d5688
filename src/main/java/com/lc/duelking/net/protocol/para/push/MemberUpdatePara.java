package com.lc.duelking.net.protocol.para.push;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * A member's new role. As the TEAM_APPOINT body: i32 teamId, i32 memberId, i8 role (TeamRole
 * 1..4). As the TEAM_APPOINT push (status 2) every member of the team gets: R (u16 n, i16
 * result) then the same fields.
 */
public class MemberUpdatePara extends BaseProtocolPara {
	private int teamId;
	private int memberId;
	private byte role;

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public void setRole(byte role) {
		this.role = role;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getMemberId() {
		return memberId;
	}

	public byte getRole() {
		return role;
	}

	@Override
	public byte[] encode() {
		// 9 bytes: teamId, memberId, role, in the order read() consumes them.
		return ByteUtil.concat(ByteUtil.intToBytes(teamId), ByteUtil.intToBytes(memberId), new byte[] { role });
	}

	/** Reads the push: the fields after the result. */
	@Override
	public ProtocolObject parseData(byte[] data) {
		// 13 is 4 header bytes plus 9 field bytes. Shorter or null data keeps the old values, and
		// the result is not checked.
		if (data != null && data.length >= 13) {
			read(ByteBuffer.wrap(data, 4, data.length - 4));
		}
		return this;
	}

	/**
	 * The push and body paths both use this, so the field order is kept in one place.
	 */
	private void read(ByteBuffer buffer) {
		teamId = buffer.getInt();
		memberId = buffer.getInt();
		role = buffer.get();
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static MemberUpdatePara decode(byte[] body) {
		MemberUpdatePara para = new MemberUpdatePara();
		// There is no length check; fewer than 9 bytes throws BufferUnderflowException.
		para.read(ByteBuffer.wrap(body));
		return para;
	}
}
