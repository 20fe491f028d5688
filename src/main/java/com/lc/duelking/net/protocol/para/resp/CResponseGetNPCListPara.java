/*
 * Decodes the NPC list reply. It drops two leading bytes, checks for a zero result code, then
 * reads a two-byte NPC count and hands the remaining bytes to one TNPCPackage per NPC. Each
 * TNPCPackage parses its record from the start of the slice it receives and records in size how
 * many bytes it used. The outer loop cuts that many bytes off before the next record.
 */
package com.lc.duelking.net.protocol.para.resp;

import java.util.ArrayList;
import java.util.List;

import com.lc.duelking.util.ByteUtil;
import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;

public class CResponseGetNPCListPara extends BaseProtocolPara {
	private short resultCode;
	private short npcCount;
	
	public List npcs = new ArrayList();

	public short getResultCode() {
		return resultCode;
	}
	
	public List getNpcs() {
		return npcs;
	}
	
	@Override
	public ProtocolObject parseData(byte[] paraData) {
		return parse(paraData);
	}
	
	public CResponseGetNPCListPara parse(byte[] data) {
		if (data.length < 4) {
			return this;
		}
		byte[] paraData = ByteUtil.subBytes(data, 2, data.length - 2);
		resultCode = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, 0, 2));
		
		if (resultCode != 0) {
			return this;
		}
		
		if (paraData.length < 4) {
			return this;
		}
		// The count is a signed short, so zero or a negative value skips the loop and leaves npcs
		// empty.
		npcCount = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, 2, 2));
		if (npcCount >0) {
			paraData = ByteUtil.subBytes(paraData, 4, paraData.length-4);
			for (int i=0;i<npcCount;++i) {
				TNPCPackage npcInfo = new TNPCPackage(this);
				npcInfo.parse(paraData);
				// size is set only after a record has been read to its end, so a record that stops
				// early leaves size at 0.
				paraData = ByteUtil.subBytes(paraData, npcInfo.size, paraData.length - npcInfo.size);

				npcs.add(npcInfo);
			}
		}

		return this;
	}
	
	private static boolean hasBytes(byte[] data, int pos, int len) {
		return len >= 0 && pos >= 0 && len <= data.length - pos;
	}
	
	/**
	 * @class TNPCPackage
	 * NPC信息
	 *
	 */
	public static class TNPCPackage extends BaseProtocolPara {
		public int npcId;//NPC的ID
		public int posX;//X坐标
		public int posY;//Y坐标
		public int level;//等级
		public int hp;//血量
		public short quality;//品质
		public String name;//名字
		public String description;//描述
		/** bytes of the record read by parse */
		int size;
		
		final CResponseGetNPCListPara owner;
		
		public TNPCPackage(CResponseGetNPCListPara owner) {
			this.owner = owner;
		}
		
		@Override
		public ProtocolObject parseData(byte[] paraData) {
			return parse(paraData);
		}
		
		public TNPCPackage parse(byte[] data) {
			int pos = 0;
			// These six bytes are the NPC id and the name length.
			if (!hasBytes(data, pos, 6)) {
				return this;
			}
			npcId = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
			pos += 4;
			
			short nameLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, pos, 2));
			pos += 2;
			// A zero or negative name length reads no name and does not move pos, so name stays
			// null.
			if (nameLen > 0) {
				if (!hasBytes(data, pos, nameLen)) {
					return this;
				}
				name = ByteUtil.bytesToString(ByteUtil.subBytes(data, pos, nameLen));
				pos += nameLen;
			}
			// These twenty bytes are posX, posY, level and hp (4 each), quality (2) and the
			// description length (2). For example, a 6-byte name and an 8-byte description give
			// size = 6 + 6 + 20 + 8 = 40.
			if (!hasBytes(data, pos, 20)) {
				return this;
			}
			
			posX = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
			pos += 4;
			
			posY = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
			pos += 4;
			
			level = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
			pos += 4;
			
			hp = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
			pos += 4;
			
			quality = ByteUtil.bytesToShort(ByteUtil.subBytes(data, pos, 2));
			pos += 2;
			
			short descriptionLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, pos, 2));
			pos += 2;
			// As with the name, a zero or negative description length reads nothing and leaves
			// description null.
			if (descriptionLen > 0) {
				if (!hasBytes(data, pos, descriptionLen)) {
					return this;
				}
				description = ByteUtil.bytesToString(ByteUtil.subBytes(data, pos, descriptionLen));
				pos += descriptionLen;
			}
			size = pos;
			return this;
		}
		
		@Override
		public byte[] encode() {
			return ByteUtil.concat(ByteUtil.intToBytes(npcId), ByteUtil.stringToBytes(name), ByteUtil.intToBytes(posX),
					ByteUtil.intToBytes(posY), ByteUtil.intToBytes(level), ByteUtil.intToBytes(hp),
					ByteUtil.shortToBytes(quality), ByteUtil.stringToBytes(description));
		}
	}

	@Override
	public byte[] encode() {
		return null;
	}
}
