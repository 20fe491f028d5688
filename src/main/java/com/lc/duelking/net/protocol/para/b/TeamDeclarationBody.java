package com.lc.duelking.net.protocol.para.b;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * TEAM_DECLARATION body: i32 teamId, i32 level, str declaration.
 */
public class TeamDeclarationBody extends BaseProtocolPara {
	private int teamId;
	private int level;
	private String declaration;

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public int getTeamId() {
		return teamId;
	}

	public int getLevel() {
		return level;
	}

	public String getDeclaration() {
		return declaration;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.intToBytes(teamId), ByteUtil.intToBytes(level),
				ByteUtil.stringToBytes(declaration));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static TeamDeclarationBody decode(byte[] body) {
		ByteBuffer b = ByteBuffer.wrap(body);
		TeamDeclarationBody p = new TeamDeclarationBody();
		p.teamId = b.getInt();
		p.level = b.getInt();
		byte[] s = new byte[b.getShort()];
		b.get(s);
		p.declaration = ByteUtil.bytesToString(s);
		return p;
	}
}
