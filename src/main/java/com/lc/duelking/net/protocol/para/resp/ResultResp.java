package com.lc.duelking.net.protocol.para.resp;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * A reply that carries only the result: u16 n, i16 result (the prefix of every reply body).
 * Also the base of the replies that add fields after the result.
 */
public class ResultResp extends BaseProtocolPara {
	protected short resultCode;

	public ResultResp() {
	}

	public ResultResp(short resultCode) {
		this.resultCode = resultCode;
	}

	public short getResultCode() {
		return resultCode;
	}

	/** Reads the fields after the result; data starts at the result. */
	protected void parseFields(byte[] data) {
	}

	/** The fields after the result. */
	protected byte[] encodeFields() {
		return new byte[0];
	}

	@Override
	public ProtocolObject parseData(byte[] paraData) {
		// A body under 4 bytes cannot hold both the length and the result, so resultCode keeps its
		// current value, which is 0 on a fresh object.
		if (paraData == null || paraData.length < 4) {
			return this;
		}
		// This drops the u16 length prefix. Subclasses get data starting at the result, so their
		// own fields begin at offset 2.
		byte[] data = ByteUtil.subBytes(paraData, 2, paraData.length - 2);
		resultCode = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 0, 2));
		// Fields after the result are parsed only on success. Error replies end at the result.
		if (resultCode == 0) {
			parseFields(data);
		}
		return this;
	}

	@Override
	public byte[] encode() {
		byte[] rest = ByteUtil.concat(ByteUtil.shortToBytes(resultCode), resultCode == 0 ? encodeFields() : null);
		// The prefix counts only the bytes after it: result 0 with 10 field bytes gives a prefix
		// of 12.
		return ByteUtil.concat(ByteUtil.shortToBytes((short) rest.length), rest);
	}
}
