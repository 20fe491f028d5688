package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * An application to join the team as TEAM_APPLYS_GET lists it: i32 userId, str nickname,
 * i8 level, i32 card power, i32 time (seconds).
 */
public class TeamApply extends BaseProtocolPara {
	public int userId;
	public String nickname = "";
	public byte level;
	public int power;
	public int time;

	/**
	 * Reads from the buffer's current position and leaves it just past the block, so consecutive
	 * applications can be read from one buffer.
	 */
	public TeamApply read(ByteBuffer buffer) {
		userId = buffer.getInt();
		nickname = PlayerDetail.readString(buffer);
		level = buffer.get();
		power = buffer.getInt();
		time = buffer.getInt();
		return this;
	}

	@Override
	public ProtocolObject parseData(byte[] data) {
		read(ByteBuffer.wrap(data));
		return this;
	}

	@Override
	public byte[] encode() {
		// Fields are written in the same order read takes them, and nickname uses PlayerDetail's
		// length-prefixed string layout.
		return ByteUtil.concat(ByteUtil.intToBytes(userId), ByteUtil.stringToBytes(nickname), new byte[] { level },
				ByteUtil.intToBytes(power), ByteUtil.intToBytes(time));
	}
}
