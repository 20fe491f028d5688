package com.lc.duelking.net.protocol.para.notify;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.util.ByteUtil;

/**
 * TABLE_NOTIFY push: u16 n, i16 result, i8 eventType, i16 tableId, i16 seatId, i32 uin (the
 * player the event is about), then by event: 2 the table's game tag (i16 n, n u16), kept in
 * {@link #currentTableTag}; 3 i32 winner, i32 score, i16 resultCode; 7 the newcomer's
 * PlayerDetail. Events: 1 pressed start, 2 the table starts, 3 the table ends, 4 a player is
 * offline, 5 back after offline, 6 forced logout, 7 sat down, 8 stood up, 9 start-wait timeout.
 */
public class TableNotify extends BaseProtocolPara {
	public static final byte PRESS_START = 1;
	public static final byte TABLE_START = 2;
	public static final byte TABLE_END = 3;
	public static final byte OFFLINE = 4;
	public static final byte REPLAY = 5;
	public static final byte FORCE_LOGOUT = 6;
	public static final byte COME_IN = 7;
	public static final byte STAND_UP = 8;
	public static final byte READY_TIMEOUT = 9;

	/** the game tag of the table that started last (event 2) */
	public static char[] currentTableTag;

	private short result;
	private byte eventType;
	private short tableId;
	private short seatId;
	private int uin;
	public char[] tableTag;
	public int winner;
	public int score;
	public short resultCode;
	public PlayerDetail player;

	public TableNotify() {
	}

	public TableNotify(byte eventType, short tableId, short seatId, int uin) {
		this.eventType = eventType;
		this.tableId = tableId;
		this.seatId = seatId;
		this.uin = uin;
	}

	public short getResult() {
		return result;
	}

	public byte getEventType() {
		return eventType;
	}

	public short getTableId() {
		return tableId;
	}

	public short getSeatId() {
		return seatId;
	}

	public int getUin() {
		return uin;
	}

	@Override
	public ProtocolObject parseData(byte[] paraData) {
		// Null or fewer than 4 bytes (n plus result) returns with every field at its previous
		// value.
		if (paraData == null || paraData.length < 4) {
			return this;
		}
		// Offset 2 skips the u16 n; the result is read next.
		ByteBuffer buffer = ByteBuffer.wrap(paraData, 2, paraData.length - 2);
		result = buffer.getShort();
		// A non-zero result, or fewer than 9 bytes for eventType (1), tableId and seatId (2 each)
		// and uin (4), stops here.
		if (result != 0 || buffer.remaining() < 9) {
			return this;
		}
		eventType = buffer.get();
		tableId = buffer.getShort();
		seatId = buffer.getShort();
		uin = buffer.getInt();
		if (eventType == TABLE_START) {
			// The tag count is an i16 and each entry is a 2-byte char. A count beyond the data
			// throws partway, after tableTag is allocated but before currentTableTag is set.
			tableTag = new char[buffer.getShort()];
			for (int i = 0; i < tableTag.length; i++) {
				tableTag[i] = buffer.getChar();
			}
			// The same array is shared, not copied, so changing tableTag also changes
			// currentTableTag.
			currentTableTag = tableTag;
		} else if (eventType == TABLE_END) {
			winner = buffer.getInt();
			score = buffer.getInt();
			resultCode = buffer.getShort();
		} else if (eventType == COME_IN) {
			player = new PlayerDetail();
			// PlayerDetail reads from the absolute buffer position within paraData.
			player.read(paraData, buffer.position());
		}
		return this;
	}

	@Override
	public byte[] encode() {
		// Events other than 2, 3 and 7, and event 7 without a player, carry only this 11-byte
		// header.
		byte[] rest = ByteUtil.concat(ByteUtil.shortToBytes(result), new byte[] { eventType },
				ByteUtil.shortToBytes(tableId), ByteUtil.shortToBytes(seatId), ByteUtil.intToBytes(uin));
		if (eventType == TABLE_START) {
			int count = tableTag == null ? 0 : tableTag.length;
			// Three tag entries take 2 + 6 = 8 bytes.
			ByteBuffer tag = ByteBuffer.allocate(2 + 2 * count).putShort((short) count);
			for (int i = 0; i < count; i++) {
				tag.putChar(tableTag[i]);
			}
			rest = ByteUtil.concat(rest, tag.array());
		} else if (eventType == TABLE_END) {
			rest = ByteUtil.concat(rest, ByteUtil.intToBytes(winner), ByteUtil.intToBytes(score),
					ByteUtil.shortToBytes(resultCode));
		} else if (eventType == COME_IN && player != null) {
			rest = ByteUtil.concat(rest, player.encode());
		}
		// The leading u16 n counts the bytes after itself. Event 3 gives 11 + 10 = 21.
		return ByteUtil.concat(ByteUtil.shortToBytes((short) rest.length), rest);
	}
}
