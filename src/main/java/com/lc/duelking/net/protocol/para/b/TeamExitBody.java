package com.lc.duelking.net.protocol.para.b;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * TEAM_EXIT body: i32 teamId.
 */
public class TeamExitBody extends BaseProtocolPara {
	private int teamId;

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public int getTeamId() {
		return teamId;
	}

	@Override
	public byte[] encode() {
		// Exactly 4 bytes.
		return ByteUtil.intToBytes(teamId);
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static TeamExitBody decode(byte[] body) {
		TeamExitBody para = new TeamExitBody();
		// Reads only the first 4 bytes; any more are ignored.
		para.teamId = ByteBuffer.wrap(body).getInt();
		return para;
	}
}
