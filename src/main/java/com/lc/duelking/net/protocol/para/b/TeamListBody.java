package com.lc.duelking.net.protocol.para.b;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * TEAM_LIST_GET body: i32 pageIndex (the position of the first team wanted, 0 = the best ranked),
 * i16 pageSize.
 */
public class TeamListBody extends BaseProtocolPara {
	private int pageIndex;
	private short pageSize;

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(short pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public short getPageSize() {
		return pageSize;
	}

	@Override
	public byte[] encode() {
		// Always 6 bytes. Example: pageIndex 20, pageSize 10 asks for the teams at positions 20 to
		// 29.
		return ByteUtil.concat(ByteUtil.intToBytes(pageIndex), ByteUtil.shortToBytes(pageSize));
	}

	/** Reads a body written by encode (the stand-in server's side). */
	public static TeamListBody decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		TeamListBody para = new TeamListBody();
		para.pageIndex = buffer.getInt();
		para.pageSize = buffer.getShort();
		return para;
	}
}
