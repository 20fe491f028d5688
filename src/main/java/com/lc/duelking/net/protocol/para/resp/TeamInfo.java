package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * A team as TEAM_INFO_GET and TEAM_LIST_GET carry it: i32 teamId, str name, i16 icon, i8 grade
 * (level 1..4, TeamBiz.getTeamLevel), str captain's nickname, i32 total battle points, i32 total
 * card power, i16 memberCount, i16 slot (places), str notice. The TEAM_INFO_GET reply adds the
 * member list (members, TeamMember rows).
 */
public class TeamInfo extends BaseProtocolPara {
	public int id;
	public String name = "";
	public short icon;
	/**
	 * Starts at level 1 until a block is read.
	 */
	public int grade = 1;
	public String nickname = "";
	public int totalBattlePoints;
	public int totalCardPower;
	public int memberCount;
	public short slot;
	public String notice = "";
	/** the members (TeamMember), from TEAM_INFO_GET only */
	public List members = new ArrayList();

	public int getTeamId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public int getLevel() {
		return grade;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPoints() {
		return totalBattlePoints;
	}

	public int getTotalCardPower() {
		return totalCardPower;
	}

	public int getSlot() {
		return slot;
	}

	public String getNotice() {
		return notice;
	}

	/** Reads the block at the buffer's position (the members are not part of it). */
	public TeamInfo read(ByteBuffer buffer) {
		// The buffer is advanced past the block so that consecutive teams can be read from one
		// buffer. members are left untouched.
		id = buffer.getInt();
		name = PlayerDetail.readString(buffer);
		icon = buffer.getShort();
		// grade is one signed byte on the wire. It is widened here and cast back in encode, so
		// only -128..127 round-trips.
		grade = buffer.get();
		nickname = PlayerDetail.readString(buffer);
		totalBattlePoints = buffer.getInt();
		totalCardPower = buffer.getInt();
		// memberCount is an i16 on the wire though it is held in an int. encode casts it back to
		// short.
		memberCount = buffer.getShort();
		slot = buffer.getShort();
		notice = PlayerDetail.readString(buffer);
		return this;
	}

	@Override
	public ProtocolObject parseData(byte[] data) {
		read(ByteBuffer.wrap(data));
		return this;
	}

	@Override
	public byte[] encode() {
		// members is never written. encode and read cover the same fields in the same order.
		return ByteUtil.concat(ByteUtil.intToBytes(id), ByteUtil.stringToBytes(name), ByteUtil.shortToBytes(icon),
				new byte[] { (byte) grade }, ByteUtil.stringToBytes(nickname), ByteUtil.intToBytes(totalBattlePoints),
				ByteUtil.intToBytes(totalCardPower), ByteUtil.shortToBytes((short) memberCount),
				ByteUtil.shortToBytes(slot), ByteUtil.stringToBytes(notice));
	}
}
