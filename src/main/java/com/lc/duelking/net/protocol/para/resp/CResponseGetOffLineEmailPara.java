/*
 * Decodes the offline mail reply. After dropping two leading bytes it reads a result code; only
 * when that code is zero does it go on to read the player's uin, a one-byte mail count and that
 * many MailObj records. The outer parser reads the records inline. MailObj.parseData reads the
 * same record layout from offset 0 of its own buffer but does not report how many bytes it used.
 * Any record that would overrun the buffer ends parsing, and the mails read so far are kept.
 */
package com.lc.duelking.net.protocol.para.resp;

import java.util.ArrayList;
import java.util.List;

import org.andengine.util.debug.Debug;

import com.lc.duelking.util.ByteUtil;
import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;

public class CResponseGetOffLineEmailPara extends BaseProtocolPara {
	
	private short resultCode;

	private int playerUin;
	private byte mailCount;
	private final int maxMails = 10;
	
	public short getResultCode() {
		return resultCode;
	}
	
	public byte getMailCount() {
		return mailCount;
	}
	
	// 解析
	@Override
	public ProtocolObject parseData(byte[] paraData) {
		Debug.i("paraData长度" + paraData.length);
		if (paraData.length < 4) {
			return this;
		}
		byte[] data = ByteUtil.subBytes(paraData, 2, paraData.length-2);	
		
		resultCode = ByteUtil.bytesToShort(ByteUtil.subBytes(data, 0, 2));
		if (resultCode == 0) {
			// Seven bytes are the result code (2), the uin (4) and the mail count (1).
			if (data.length < 7) {
				return this;
			}
			playerUin = ByteUtil.bytesToInt(ByteUtil.subBytes(data, 2, 4));
			Debug.i("m_unUin" + playerUin);
			mailCount = data[6];
			// The count is a signed byte, so a count byte of 128 or more is negative and no mail
			// is read.
			if (mailCount == 0) {
				return this;
			}
			int pos = 7;
			for (int i=0; i<mailCount; i++) {
				// Ten bytes cover the sender uin and the send time (4 each) and the title length
				// (2).
				if (!hasBytes(data, pos, 10)) {
					return this;
				}
				MailObj mailObj = new MailObj(this);
				mailObj.senderUin = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
				Debug.i("m_unSrcUin" + mailObj.senderUin);
				pos += 4;
				mailObj.sendTime = ByteUtil.bytesToInt(ByteUtil.subBytes(data, pos, 4));
				pos += 4;
				short mailTitleLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, pos, 2));
				pos += 2;
				// The two extra bytes are the content-length field that follows the title. For
				// example, an 8-byte title and 20-byte content take 10 + 8 + 2 + 20 = 40 bytes.
				if (mailTitleLen < 0 || !hasBytes(data, pos, mailTitleLen + 2)) {
					return this;
				}
				mailObj.title = ByteUtil.bytesToString(ByteUtil.subBytes(data, pos, mailTitleLen));
				pos += mailTitleLen;
				short mailContentLen = ByteUtil.bytesToShort(ByteUtil.subBytes(data, pos, 2));
				pos += 2;
				// A negative content length fails hasBytes and ends parsing here.
				if (!hasBytes(data, pos, mailContentLen)) {
					return this;
				}
				mailObj.content = ByteUtil.bytesToString(ByteUtil.subBytes(data, pos, mailContentLen));
				pos += mailContentLen;
				Debug.i(mailObj.content);
				mails.add(mailObj);
			}
		}
		
		return this;
	}
	
	private static boolean hasBytes(byte[] data, int pos, int len) {
		return len >= 0 && pos >= 0 && len <= data.length - pos;
	}
	
	private List mails = new ArrayList();
	
	public List getMails() {
		return mails;
	}
	
	@Override
	public byte[] encode() {
		return null;
	}
	
	public static class MailObj extends BaseProtocolPara {
		public int senderUin;//邮件发送者的统一用户名
		public int sendTime;//邮件发送时间
		public String title;//邮件标题
		public String content;//邮件内容
		
		final CResponseGetOffLineEmailPara owner;
		
		public MailObj(CResponseGetOffLineEmailPara owner) {
			this.owner = owner;
		}

		@Override
		public ProtocolObject parseData(byte[] paraData) {
			int pos = 0;
			if (!hasBytes(paraData, pos, 10)) {
				return this;
			}
			senderUin = ByteUtil.bytesToInt(ByteUtil.subBytes(paraData, pos, 4));
			pos += 4;
			sendTime = ByteUtil.bytesToInt(ByteUtil.subBytes(paraData, pos, 4));
			pos += 4;
			short mailTitleLen = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, pos, 2));
			pos += 2;
			if (mailTitleLen < 0 || !hasBytes(paraData, pos, mailTitleLen + 2)) {
				return this;
			}
			title = ByteUtil.bytesToString(ByteUtil.subBytes(paraData, pos, mailTitleLen));
			pos += mailTitleLen;
			short mailContentLen = ByteUtil.bytesToShort(ByteUtil.subBytes(paraData, pos, 2));
			pos += 2;
			if (!hasBytes(paraData, pos, mailContentLen)) {
				return this;
			}
			// Unlike the outer loop, this does not move past the content, since nothing after it
			// is read.
			content = ByteUtil.bytesToString(ByteUtil.subBytes(paraData, pos, mailContentLen));
			return this;
		}

		@Override
		public byte[] encode() {
			return ByteUtil.concat(
					ByteUtil.intToBytes(senderUin),
					ByteUtil.intToBytes(sendTime),
					ByteUtil.stringToBytes(title),
					ByteUtil.stringToBytes(content)
					);
		}
	}
}
