package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * CHANGE_TABLE body: i16 tableId, i16 seatId, str account. (GameReadyActivity passes the room id
 * as tableId and its current table as seatId; the server keeps its own record of both.)
 */
public class ChangeTablePara extends BaseProtocolPara {
	private short tableId;
	private short seatId;
	private String account;

	public void setTableId(short tableId) {
		this.tableId = tableId;
	}

	public short getTableId() {
		return tableId;
	}

	public void setSeatId(short seatId) {
		this.seatId = seatId;
	}

	public short getSeatId() {
		return seatId;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.shortToBytes(tableId), ByteUtil.shortToBytes(seatId),
				ByteUtil.stringToBytes(account));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static ChangeTablePara decode(byte[] body) {
		ByteBuffer b = ByteBuffer.wrap(body);
		ChangeTablePara p = new ChangeTablePara();
		p.tableId = b.getShort();
		p.seatId = b.getShort();
		p.account = readString(b);
		return p;
	}

	private static String readString(ByteBuffer b) {
		if (b.remaining() < 2) {
			return null;
		}
		byte[] s = new byte[b.getShort()];
		b.get(s);
		return ByteUtil.bytesToString(s);
	}
}
