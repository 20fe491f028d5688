package com.lc.duelking.net.protocol.para.notify;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.resp.PlayerDetail;
import com.lc.duelking.net.protocol.para.resp.ResultResp;

/**
 * The answer to a duel invitation (ACCEPT_INVITE reply to the invited player, and push to the
 * inviter): R, i8 result (1 accepted, 2 declined), i32 uin of the other player; when accepted the
 * seat follows: i16 roomId, i16 tableId, i16 seatId, i8 flags, i8 n, n x PlayerDetail (the
 * opponent).
 */
public class InviteAnswerNotify extends ResultResp {
	public byte result;
	public int uin;
	public short roomId;
	public short tableId;
	public short seatId;
	public byte flags;
	public PlayerDetail opponent;

	@Override
	protected void parseFields(byte[] data) {
		ByteBuffer b = ByteBuffer.wrap(data, 2, data.length - 2);
		result = b.get();
		uin = b.getInt();
		if (result != 1 || b.remaining() < 8) {
			return;
		}
		roomId = b.getShort();
		tableId = b.getShort();
		seatId = b.getShort();
		flags = b.get();
		int n = b.get();
		if (n > 0) {
			opponent = new PlayerDetail();
			opponent.read(data, b.position());
		}
	}

	@Override
	protected byte[] encodeFields() {
		ByteBuffer b = ByteBuffer.allocate(5);
		b.put(result).putInt(uin);
		if (result != 1) {
			return b.array();
		}
		byte[] detail = opponent == null ? new byte[0] : opponent.encode();
		ByteBuffer s = ByteBuffer.allocate(5 + 8 + detail.length);
		s.put(b.array()).putShort(roomId).putShort(tableId).putShort(seatId).put(flags)
				.put((byte) (opponent == null ? 0 : 1)).put(detail);
		return s.array();
	}
}
