package com.lc.duelking.net.protocol.para.resp;

import com.lc.duelking.net.protocol.ProtocolObject;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * One system message. It is filled field by field by the owner's parse, so parse here returns
 * null.
 */
public class CResponseGetSystemMsgPara$SystemMsg extends BaseProtocolPara {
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
		// The encoding is the id followed by the content bytes, with no length prefix.
		return ByteUtil.concat(new byte[][] { ByteUtil.intToBytes(msgId),
										ByteUtil.stringToBytes(content)
		});
	}
    
	final CResponseGetSystemMsgPara owner;
    
	public CResponseGetSystemMsgPara$SystemMsg(CResponseGetSystemMsgPara paramCResponseGetSystemMsgPara)
	{
		owner = paramCResponseGetSystemMsgPara;
	}
}
