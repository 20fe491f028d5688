/*
 * Decodes a ranking list reply. After two leading bytes it reads a result code, a rank type byte,
 * a four-byte entry count and that many RankInfo entries. Each entry holds a name, a flag and a
 * uin, followed by one field set by the rank type, so each entry fills only one of rankValue,
 * rankScore and rankLevel.
 */
package com.lc.duelking.net.protocol.para.resp;

import java.util.ArrayList;
import java.util.List;

import com.lc.duelking.util.ByteUtil;
import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;

public class CResponseGetRankList extends BaseProtocolPara {

	private short resultCode;
	private byte rankType;
	private int count;
	
	public short getResultCode() {
		return resultCode;
	}
	
	public byte getRankType() {
		return rankType;
	}
	
	@Override
	public ProtocolObject parseData(byte[] paraData) {
		if (paraData.length < 4) {
			return this;
		}
		byte[] data = ByteUtil.subBytes(paraData, 2, paraData.length-2);
		resultCode = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 0, 2));
		if (resultCode != 0) {
			return this;
		}

		// Seven bytes are the result code (2), the rank type (1) and the count (4).
		if (data.length < 7) {
			return this;
		}
		rankType = data[2];
		count = ByteUtil.bytesToInt(ByteUtil.subBytes(data, 3, 4));
		if (count == 0) {
			return this;
		}
		int pos = 7;
		for (int i=0;i< count;++i) {
			if (!hasBytes(data, pos, 2)) {
				return this;
			}
			RankInfo rankInfo = new RankInfo(this);
			short nameLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, pos, 2));
			pos+=2;
			// Five bytes follow the name: the flag (1) and the uin (4).
			if (nameLen < 0 || !hasBytes(data, pos, nameLen + 5)) {
				return this;
			}
			rankInfo.name = ByteUtil.bytesToString(ByteUtil.subBytes(data, pos, nameLen));
			pos+=nameLen;
			rankInfo.flag = data[pos++];
			rankInfo.uin = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
			pos+=4;
			// 排行类型决定最后一个字段的含义和长度
			switch (this.rankType){
			// For example, with rank type 1 and a 6-byte name an entry spans 2 + 6 + 5 + 4 = 17
			// bytes; with type 2 it would span 14.
			case 2:
				if (!hasBytes(data, pos, 1)) {
					return this;
				}
				rankInfo.rankLevel = data[pos++];
				break;
			case 1:
				if (!hasBytes(data, pos, 4)) {
					return this;
				}
				rankInfo.rankScore = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
				pos+=4;
				break;
			case 0:
				if (!hasBytes(data, pos, 4)) {
					return this;
				}
				rankInfo.rankValue = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
				pos+=4;
				break;
			// Every entry has the same rank type, so an unknown type ends parsing before any entry
			// is added and ranks stays empty.
			default:
				return this;
			}
			ranks.add(rankInfo);
		}
		return this;
	}
	
	private static boolean hasBytes(byte[] data, int pos, int len) {
		return len >= 0 && pos >= 0 && len <= data.length - pos;
	}
	
	public int getCount() {
		return count;
	}
	
	private List ranks = new ArrayList();
	
	public List getRanks() {
		return ranks;
	}
	
	public static class RankInfo extends BaseProtocolPara {
		final CResponseGetRankList owner;
		String name;
		byte flag;
		int rankValue;
		int rankScore;
		byte rankLevel;
		int uin;
		
		public RankInfo(CResponseGetRankList owner) {
			this.owner = owner;
		}
		
		public int getUin() {
			return uin;
		}

		public String getName() {
			return name;
		}

		public int getRankScore() {
			return rankScore;
		}

		public byte getRankLevel() {
			return rankLevel;
		}

		public byte getFlag() {
			return flag;
		}
		
		@Override
		public ProtocolObject parseData(byte[] paraData) {
			return null;
		}
		@Override
		public byte[] encode() {
			// Writes name, flag and uin and then all three rank fields; the two that parsing did
			// not set stay 0.
			return ByteUtil.concat(
					ByteUtil.stringToBytes(name),
					new byte[] {flag},
					ByteUtil.intToBytes(uin),
					ByteUtil.intToBytes(rankValue),
					ByteUtil.intToBytes(rankScore),
					new byte[]{rankLevel}
					);
		}
	}
	
	@Override
	public byte[] encode() {
		return null;
	}
}
