/*
 * Decodes the server's friend-list reply. It drops two leading bytes, then reads a result code, a
 * one-byte friend count and that many variable-length friend records into Friend objects. At the
 * first record that would run past the buffer, parsing stops without an error and keeps what it
 * has read, so getFriends can hold fewer entries than getFriendCount reports.
 */
package com.lc.duelking.net.protocol.para.resp;

import java.util.ArrayList;
import java.util.List;

import org.andengine.util.debug.Debug;

import com.lc.duelking.util.ByteUtil;
import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;

public class CResponseGetFriendListPara extends BaseProtocolPara {
	private short resultCode;
	private byte friendCount;//好友数量
	
	private List friends = new ArrayList();
	
	public short getResultCode() {
		return resultCode;
	}
	
	public byte getFriendCount() {
		return friendCount;
	}
	
	@Override
	public ProtocolObject parseData(byte[] paraData) {
		return parse(paraData);
	}
	
	public CResponseGetFriendListPara parse(byte[] data) {
		// Five bytes cover the two skipped bytes, the two-byte result code and the count byte;
		// shorter input leaves every field at its default.
		if (data.length < 5) {
			return this;
		}
		byte[] paraData = ByteUtil.subBytes(data, 2, data.length - 2);
		resultCode = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, 0, 2));
		
		friendCount = paraData[2];
		Debug.i("朋友数量" + friendCount);
		// The count is a signed byte, so a count byte of 128 or more reads as negative and the
		// loop below reads nothing.
		if (friendCount == 0) {
			return this;
		}
		
		int pos = 3;
		for (int i=0;i<friendCount;++i) {
			// These six bytes are the uin and the nickname length, which must be present before
			// the length can be read.
			if (!hasBytes(paraData, pos, 6)) {
				return this;
			}
			Friend friend = new Friend(this);
			friend.uin = ByteUtil.bytesToInt(ByteUtil.subBytes(paraData, pos, 4));
			pos += 4;
			
			short nicknameLen = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, pos, 2));
			pos += 2;
			// The 16 bytes after the nickname are status, level and vip (1 each), last login time
			// and score (4 each), flag (1) and fight count (4). For example, a 5-byte nickname
			// makes the whole record 6 + 5 + 16 = 27 bytes.
			if (nicknameLen < 0 || !hasBytes(paraData, pos, nicknameLen + 16)) {
				return this;
			}
			friend.nickname = ByteUtil.bytesToString(ByteUtil.subBytes(paraData, pos, nicknameLen));
			pos += nicknameLen;
			
			friend.status = paraData[pos++];
			friend.level = paraData[pos++];
			friend.vip = paraData[pos++];
			
			friend.lastLoginTime = ByteUtil.bytesToInt(ByteUtil.subBytes(paraData, pos, 4));
			pos += 4;
			
			friend.score = ByteUtil.bytesToInt(ByteUtil.subBytes(paraData, pos, 4));
			pos += 4;
			
			friend.flag = paraData[pos++];
			
			friend.fightCount = ByteUtil.bytesToInt(ByteUtil.subBytes(paraData, pos, 4));
			pos += 4;

			friends.add(friend);
		}
		
		return this;
	}

	private static boolean hasBytes(byte[] data, int pos, int len) {
		return len >= 0 && pos >= 0 && len <= data.length - pos;
	}

	public List getFriends() {
		return friends;
	}

	@Override
	public byte[] encode() {
		return null;
	}
	
	public static class Friend extends BaseProtocolPara {
		public int uin;	//好友的统一用户名
		public String nickname;//好友的昵称
		public byte status;//该好友现在是否在线
		public byte level;//好友当前等级
		public byte vip;//好友VIP级别
		public int lastLoginTime;//好友的最后登录时间
		public int score;//好友的积分
		public byte flag;
		public int fightCount;
		
		final CResponseGetFriendListPara owner;
		public Friend(CResponseGetFriendListPara owner) {
			this.owner = owner;
		}
		
		public int getUin() {
			return uin;
		}

		public String getNickname() {
			return nickname;
		}

		public byte getStatus() {
			return status;
		}

		public byte getLevel() {
			return level;
		}

		public byte getVip() {
			return vip;
		}

		public int getLastLoginTime() {
			return lastLoginTime;
		}

		public int getScore() {
			return score;
		}

		public int getFightCount() {
			return fightCount;
		}

		@Override
		public ProtocolObject parseData(byte[] paraData) {
			return null;
		}

		@Override
		public byte[] encode() {
			return ByteUtil.concat(ByteUtil.intToBytes(uin), 
					ByteUtil.stringToBytes(nickname), 
					new byte[] {status},
					new byte[] {level},
					new byte[] {vip});
		}
	}
}
