package com.lc.duelking.net.protocol;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;

/**
 * One request: CSHead, CMsgHead and the body. encode() gives the whole frame:
 * i32 frame length (counting itself), CSHead, CMsgHead, body.
 */
public class CMsgWrapper {
	private CSHead csHead;
	private CMsgHead msgHead;
	private BaseProtocolPara para;
	/** body bytes of a decoded frame (server side) */
	private byte[] body;

	public CMsgWrapper(CSHead csHead, CMsgHead msgHead, BaseProtocolPara para) {
		this.csHead = csHead;
		this.msgHead = msgHead;
		this.para = para;
	}

	public CMsgHead getMsgHead() {
		return msgHead;
	}

	public CSHead getCSHead() {
		return csHead;
	}

	public BaseProtocolPara getPara() {
		return para;
	}

	/** The frame is built anew by every encode, so a new seq set before a resend is used. */
	public void prepareResend() {
	}

	/** Body bytes: the para's encoding, or those of a decoded frame. */
	public byte[] getBody() {
		if (body != null) {
			return body;
		}
		// No para gives an empty body; a para is encoded anew on every call.
		return para == null ? new byte[0] : para.encode();
	}

	public byte[] encode() {
		byte[] csHeadBytes = csHead.encode();
		byte[] msgHeadBytes = msgHead.encode();
		byte[] bodyBytes = getBody();
		// The length counts its own 4 bytes. Example: CSHead 19 bytes with no option, CMsgHead 18,
		// body 6 give 4 + 19 + 18 + 6 = 47.
		ByteBuffer out = ByteBuffer.allocate(4 + csHeadBytes.length + msgHeadBytes.length + bodyBytes.length);
		out.putInt(out.capacity()).put(csHeadBytes).put(msgHeadBytes).put(bodyBytes);
		return out.array();
	}

	/** Reads one frame without its leading length (the stand-in server's side). */
	public static CMsgWrapper decode(byte[] frame) {
		ByteBuffer buffer = ByteBuffer.wrap(frame);
		CSHead csHead = CSHead.decode(buffer);
		CMsgHead msgHead = CMsgHead.decode(buffer);
		CMsgWrapper wrapper = new CMsgWrapper(csHead, msgHead, null);
		wrapper.body = new byte[buffer.remaining()];
		buffer.get(wrapper.body);
		return wrapper;
	}
}
