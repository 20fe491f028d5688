package com.lc.duelking.net.protocol.para.b;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * TEAM_AGREE body: i8 agree (1 agree, 2 refuse), i32 teamId, i32 userId (the applicant).
 */
public class TeamAgreeBody extends BaseProtocolPara {
	private byte agree;
	private int teamId;
	private int userId;

	public void setAgree(byte agree) {
		this.agree = agree;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getAgree() {
		return agree;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getUserId() {
		return userId;
	}

	@Override
	public byte[] encode() {
		// Always 9 bytes: 1 agree, 4 teamId, 4 userId.
		return ByteUtil.concat(new byte[] { agree }, ByteUtil.intToBytes(teamId), ByteUtil.intToBytes(userId));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static TeamAgreeBody decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		TeamAgreeBody para = new TeamAgreeBody();
		// Reads in encode's order; a body shorter than 9 bytes throws.
		para.agree = buffer.get();
		para.teamId = buffer.getInt();
		para.userId = buffer.getInt();
		return para;
	}
}
