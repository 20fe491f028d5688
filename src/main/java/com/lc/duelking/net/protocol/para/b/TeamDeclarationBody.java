/*
 * Holds a TEAM_DECLARATION request: team id, level and declaration text. encode writes the fields
 * in that order and decode reads them back in the same order. Any change to the layout must be
 * made to both methods.
 */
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
		// The text goes after the two ints, so both ints sit at fixed offsets 0 and 4 of the body.
		return ByteUtil.concat(ByteUtil.intToBytes(teamId), ByteUtil.intToBytes(level),
				ByteUtil.stringToBytes(declaration));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static TeamDeclarationBody decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		TeamDeclarationBody para = new TeamDeclarationBody();
		para.teamId = buffer.getInt();
		para.level = buffer.getInt();
		// The declaration is an i16 byte count followed by that many bytes, read through
		// ByteUtil.bytesToString.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.declaration = ByteUtil.bytesToString(text);
		return para;
	}
}
