package com.lc.duelking.net.protocol.para.chat;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * One world chat message: what the player sends (HallBiz), the WORLD_CHAT push of another
 * player's message (R, i32 uin, str nickname, i16 headId, i32 time, str content) and a row of the
 * world chat list. time is in seconds; isSelf (and send) mark the player's own messages.
 */
public class ChatWorldMessage extends ResultResp {
	public String account;
	public String nickname;
	public int time;
	public String content;
	public boolean send;
	public boolean isSelf;
	public int uin;
	public int userId;
	/**
	 * -1 until a push is parsed, which always sets it.
	 */
	public int headId = -1;

	@Override
	protected void parseFields(byte[] data) {
		// Skips the first two bytes (R in the layout above); the fields start after them.
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		uin = buffer.getInt();
		// For a push, userId is the sender's uin, so code reading userId finds the sender.
		userId = uin;
		nickname = readString(buffer);
		// Signed 16 bits, as encodeFields writes them with a short cast.
		headId = buffer.getShort();
		time = buffer.getInt();
		content = readString(buffer);
	}

	private static String readString(ByteBuffer buffer) {
		// Each string is a 2-byte length and then that many bytes.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		return ByteUtil.bytesToString(text);
	}

	@Override
	protected byte[] encodeFields() {
		return ByteUtil.concat(ByteUtil.intToBytes(uin), ByteUtil.stringToBytes(nickname),
				ByteUtil.shortToBytes((short) headId), ByteUtil.intToBytes(time), ByteUtil.stringToBytes(content));
	}
}
