/*
 * Decodes the mall package list reply. After dropping two leading bytes it reads a result code, a
 * two-byte item count and that many MallPkgItem records. Every decoded item goes into getItems,
 * and its type byte also places it in the visible, type two, type three or type four list.
 * Decoding stops at a nonzero result code or at the first record that would overrun the buffer,
 * and keeps what it has read.
 */
package com.lc.duelking.net.protocol.para.resp;

import com.lc.duelking.log.GLog;

import java.util.ArrayList;
import java.util.List;

import com.lc.duelking.util.ByteUtil;
import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;

public class CResponseGetMallPkgListPara extends BaseProtocolPara {
	private static final String TAG = CResponseGetMallPkgListPara.class.getSimpleName();
	
	private short resultCode;
	private short itemCount;
	
	private final short pageSize = 64;
	
	private List items = new ArrayList();
	
	public short getResultCode() {
		return resultCode;
	}
	
	public short getItemCount() {
		return itemCount;
	}
	
	@Override
	public ProtocolObject parseData(byte[] paraData) {
		return parse(paraData);
	}
	
	public CResponseGetMallPkgListPara parse(byte[] data) {
		StringBuffer sb = new StringBuffer();
		// The whole payload is logged as hex before any length check, so this runs even for input
		// too short to parse.
		for (byte d : data) {
			sb.append(Integer.toHexString(d) + " ");
		}
		GLog.d(TAG, 4, "data hex: " + sb);
		
		if (data.length < 4) {
			return this;
		}
		byte[] paraData = ByteUtil.subBytes(data, 2, data.length - 2);
		resultCode = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, 0, 2));
		
		// A nonzero result code leaves itemCount at 0 and every list empty.
		if (resultCode != 0) {
			return this;
		}
		
		if (paraData.length < 4) {
			return this;
		}
		itemCount = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, 2, 2));
		if (itemCount ==0) {
			return this;
		}
		
		int pos = 4;
		for (int i=0;i<itemCount;++i) {
			// These twelve bytes are the id and price (4 each), the count (2) and the name length
			// (2).
			if (!hasBytes(paraData, pos, 12)) {
				return this;
			}
			MallPkgItem item = new MallPkgItem(this);
			item.id = ByteUtil.bytesToInt(ByteUtil.subBytes(paraData, pos, 4));
			pos += 4;
			
			item.price  = ByteUtil.bytesToInt(ByteUtil.subBytes(paraData, pos, 4));
			pos += 4;
			
			item.count = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, pos, 2));
			pos += 2;
			
			short nameLen = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, pos, 2));
			pos += 2;
			// The name plus three bytes covers the type byte and the two-byte description length;
			// a negative description length then fails hasBytes. For example, a 4-byte name and a
			// 10-byte description make a record of 12 + 4 + 3 + 10 = 29 bytes.
			if (nameLen < 0 || !hasBytes(paraData, pos, nameLen + 3)) {
				return this;
			}
			item.name = ByteUtil.bytesToString(ByteUtil.subBytes(paraData, pos, nameLen));
			pos += nameLen;
			
			item.type = paraData[pos++];
			
			short descriptionLen = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, pos, 2));
			pos += 2;
			if (!hasBytes(paraData, pos, descriptionLen)) {
				return this;
			}
			item.description = ByteUtil.bytesToString(ByteUtil.subBytes(paraData, pos, descriptionLen));
			pos += descriptionLen;
			
			items.add(item);
			
			// 名称含"不可见"的类型1条目不放入可见列表
			switch (item.type){
			case 1:
				if (item.name.indexOf("不可见") == -1) {
					visibleItems.add(item);
				}
				break;
			case 2:
				typeTwoItems.add(item);
				break;
			case 3:
				typeThreeItems.add(item);
				break;
			case 4:
				typeFourItems.add(item);
				break;
				
			default:
				break;
			}

		}
		
		return this;
	}

	/**
	 * The check compares len with data.length - pos instead of adding pos + len, so a large length
	 * cannot overflow the sum; a negative length or position also fails.
	 */
	private static boolean hasBytes(byte[] data, int pos, int len) {
		return len >= 0 && pos >= 0 && len <= data.length - pos;
	}

	public List getItems() {
		return items;
	}
	
	private List typeFourItems = new ArrayList();
	
	public List getTypeFourItems() {
		return typeFourItems;
	}

	@Override
	public byte[] encode() {
		return null;
	}
	
	public static class MallPkgItem extends BaseProtocolPara {
		public int id;//此卡片的ID
		public int price;//卡片的价格
		public short count;//卡片的数量
		public String name;//卡片的名称
		public byte type;//卡片的类型
		public String description;//卡片的描述
		
		final CResponseGetMallPkgListPara owner;
		
		public MallPkgItem(CResponseGetMallPkgListPara owner) {
			this.owner = owner;
		}

		@Override
		public ProtocolObject parseData(byte[] paraData) {
			return null;
		}

		@Override
		public byte[] encode() {
			return ByteUtil.concat(
					ByteUtil.intToBytes(id),
					ByteUtil.intToBytes(price),
					ByteUtil.shortToBytes(count),
					ByteUtil.stringToBytes(name),
					new byte[] {type},
					ByteUtil.stringToBytes(description)
					);
		}
	}
	
	private List visibleItems = new ArrayList();
	
	public List getVisibleItems() {
		return visibleItems;
	}
	
	private List typeTwoItems = new ArrayList();
	
	public List getTypeTwoItems() {
		return typeTwoItems;
	}
	
	private List typeThreeItems = new ArrayList();
	
	public List getTypeThreeItems() {
		return typeThreeItems;
	}
}
