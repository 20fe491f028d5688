/*
 * Decodes a system-message response: after a 2-byte prefix come a short result code, a category
 * byte and a count byte, then for each message a 4-byte id, a short content length and the
 * content. parse walks these with one running index and appends each complete SystemMsg to
 * messages.
 */
package com.lc.duelking.net.protocol.para.resp;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class CResponseGetSystemMsgPara extends BaseProtocolPara {
	private final int	limit		= 10;
	private short	resultCode;
	private byte	category;
	private byte msgCount;
	private List	messages;
    
	public CResponseGetSystemMsgPara()
	{
		this.messages = new ArrayList();
	}
    
	public List getMessages()
	{
		return this.messages;
	}
    
	@Override
	public ProtocolObject parse(byte[] dataSrc)
	{
		int index = 0;
		byte[] msgData = ByteUtil.subBytes(dataSrc, 2, dataSrc.length - 2);
		this.resultCode = ByteUtil.bytesToShort(ByteUtil.subBytes(msgData, index, 2));
		if (this.resultCode == 0 && msgData.length >= 4)
		{
			this.category = msgData[2];
			// msgCount is a signed byte, so a count above 127 reads as negative and the loop adds
			// nothing.
			this.msgCount = msgData[3];
            
			index += 4;
			for (int i = 0; i < this.msgCount; i++)
			{
				// Six bytes are needed for the id and length; the content length is checked only
				// after it is read, so a truncated or negative length stops the loop and keeps the
				// messages read so far.
				if (index + 6 > msgData.length)
				{
					break;
				}
				SystemMsg msg = new SystemMsg(this);
				msg.msgId = ByteUtil.bytesToInt(ByteUtil.subBytes(msgData, index, 4));
                
				index += 4;
				msg.contentLength = ByteUtil.bytesToShort(ByteUtil.subBytes(msgData, index, 2));
                
				index += 2;
				if (msg.contentLength < 0 || index + msg.contentLength > msgData.length)
				{
					break;
				}
				msg.content = ByteUtil.bytesToString(ByteUtil.subBytes(msgData, index, msg.contentLength));
				index += msg.contentLength;
                
				this.messages.add(msg);
			}
		}
		return this;
	}
    
	@Override
	public byte[] encode()
	{
		return null;
	}
    
	public short getResultCode()
	{
		return this.resultCode;
	}
    
	public byte getCategory()
	{
		return this.category;
	}
    
	public byte getMsgCount()
	{
		return this.msgCount;
	}

	public static class SystemMsg extends BaseProtocolPara {
		public int		   msgId;
		public short      contentLength;
		public String		   content;
    
		@Override
		public ProtocolObject parse(byte[] dataSrc)
		{
			return null;
		}
    
		@Override
		public byte[] encode()
		{
			return ByteUtil.concat(ByteUtil.intToBytes(msgId),
											ByteUtil.stringToBytes(content));
		}
    
		final CResponseGetSystemMsgPara owner;
    
		public SystemMsg(CResponseGetSystemMsgPara owner)
		{
			this.owner = owner;
		}
	}
}
