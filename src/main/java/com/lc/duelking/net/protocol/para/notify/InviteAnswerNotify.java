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
		ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
		result = buffer.get();
		uin = buffer.getInt();
		// A declined answer, or an accepted one without the 8-byte seat block (three i16 plus two
		// i8), stops after uin. The seat fields and opponent then keep whatever values they
		// already had.
		if (result != 1 || buffer.remaining() < 8) {
			return;
		}
		roomId = buffer.getShort();
		tableId = buffer.getShort();
		seatId = buffer.getShort();
		flags = buffer.get();
		int count = buffer.get();
		// With n of 0, opponent is left as it was. PlayerDetail reads from the whole array at the
		// buffer's absolute position, so the offset counts from the start of data.
		if (count > 0) {
			opponent = new PlayerDetail();
			opponent.read(data, buffer.position());
		}
	}

	@Override
	protected byte[] encodeFields() {
		ByteBuffer answer = ByteBuffer.allocate(5);
		answer.put(result).putInt(uin);
		if (result != 1) {
			return answer.array();
		}
		byte[] detail = opponent == null ? new byte[0] : opponent.encode();
		// 5 bytes of result and uin, 8 of seat block, then the detail; a 20-byte detail gives 33
		// bytes.
		ByteBuffer accepted = ByteBuffer.allocate(5 + 8 + detail.length);
		accepted.put(answer.array()).putShort(roomId).putShort(tableId).putShort(seatId).put(flags)
				.put((byte) (opponent == null ? 0 : 1)).put(detail);
		return accepted.array();
	}
}
