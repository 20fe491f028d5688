package com.lc.duelking.net.protocol.para.resp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.lc.duelking.util.ByteUtil;

/**
 * ENTER_ROOM, QUICK_GAME and CHANGE_TABLE reply: R, then the seat: i16 roomId, i16 tableId,
 * i16 seatId, i8 flags (1 = an opponent sits at the table, |4 = the opponent already pressed
 * start), i8 n, n PlayerDetail (the opponent). {@code player} is the opponent, or null.
 */
public class EnterRoomResponse extends ResultResp {
	/**
	 * These are bit values tested against flags, not an enumeration.
	 */
	public static final byte FLAG_OTHER = 1;
	public static final byte FLAG_OTHER_READY = 4;

	private short roomId;
	private short tableId;
	private short seatId;
	private byte flags;
	private List<PlayerDetail> players = new ArrayList<PlayerDetail>();
	/**
	 * Always the first entry of players or null; addPlayer and parseFields keep the two in step.
	 */
	public PlayerDetail player;

	public EnterRoomResponse() {
	}

	public EnterRoomResponse(short resultCode) {
		super(resultCode);
	}

	public short getRoomId() {
		return roomId;
	}

	public void setRoomId(short roomId) {
		this.roomId = roomId;
	}

	public short getTableId() {
		return tableId;
	}

	public void setTableId(short tableId) {
		this.tableId = tableId;
	}

	public short getSeatId() {
		return seatId;
	}

	public void setSeatId(short seatId) {
		this.seatId = seatId;
	}

	/** the flags as GameReadyActivity's extra "ishaveother" reads them */
	public byte getFlags() {
		return flags;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public List<PlayerDetail> getPlayers() {
		return players;
	}

	public void addPlayer(PlayerDetail detail) {
		players.add(detail);
		// Only the first player added becomes player. Later ones appear in players only.
		if (player == null) {
			player = detail;
		}
	}

	@Override
	protected void parseFields(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		roomId = buffer.getShort();
		tableId = buffer.getShort();
		seatId = buffer.getShort();
		flags = buffer.get();
		// The count is a signed byte. encode casts the list size to byte, so more than 127 players
		// would read back as negative and none would be parsed.
		int count = buffer.get();
		// The position is absolute in data (2 + 6 + 2 = 10 here), which is what PlayerDetail.read
		// expects as pos.
		int pos = buffer.position();
		// Both are reset so that a reused response does not keep an earlier opponent.
		players.clear();
		player = null;
		for (int i = 0; i < count; i++) {
			PlayerDetail detail = new PlayerDetail();
			pos = detail.read(data, pos);
			addPlayer(detail);
		}
	}

	@Override
	protected byte[] encodeFields() {
		byte[] out = ByteUtil.concat(ByteUtil.shortToBytes(roomId), ByteUtil.shortToBytes(tableId),
				ByteUtil.shortToBytes(seatId), new byte[] { flags, (byte) players.size() });
		for (PlayerDetail detail : players) {
			out = ByteUtil.concat(out, detail.encode());
		}
		return out;
	}
}
