/*
 * Builds the CRASH_REPORT body from values set one by one. encode writes uin, time and length as
 * ints, followed by the raw data bytes.
 */
package com.lc.duelking.net.protocol.para.req;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * CRASH_REPORT body: i32 uin, i32 time, i32 length, data.
 */
public class CRequestCrashReportPara extends BaseProtocolPara {
	private int uin;
	private byte[] data;
	private int time;
	/**
	 * Written as given, since nothing here ties it to data.length, so the caller sets both.
	 */
	private int length;

	public void setUin(int uin) {
		this.uin = uin;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setLength(int length) {
		this.length = length;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.intToBytes(uin), ByteUtil.intToBytes(time), ByteUtil.intToBytes(length), data);
	}
}
