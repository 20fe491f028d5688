/*
 * Holds the team and user ids of a TEAM_DISMISS request. encode writes them and decode reads them
 * back in the same order.
 */
package com.lc.duelking.net.protocol.para.b;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * TEAM_DISMISS body: i32 teamId, i32 userId.
 */
public class TeamDismissBody extends BaseProtocolPara {
	private int teamId;
	private int userId;

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getUserId() {
		return userId;
	}

	@Override
	public byte[] encode() {
		// teamId is written before userId. decode reads them in that order too, so swapping them
		// on one side only would swap the two ids.
		return ByteUtil.concat(ByteUtil.intToBytes(teamId), ByteUtil.intToBytes(userId));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static TeamDismissBody decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		TeamDismissBody para = new TeamDismissBody();
		para.teamId = buffer.getInt();
		para.userId = buffer.getInt();
		return para;
	}
}
