package com.lc.duelking.net.protocol.para.request;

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
		// Field order is the wire order: tableId, seatId, then the length-prefixed account.
		// Swapping the two shorts still encodes, but the receiver reads them the other way round.
		return ByteUtil.concat(ByteUtil.shortToBytes(tableId), ByteUtil.shortToBytes(seatId),
				ByteUtil.stringToBytes(account));
	}
}
