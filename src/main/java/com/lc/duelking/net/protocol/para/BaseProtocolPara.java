package com.lc.duelking.net.protocol.para;

import java.io.Serializable;

import com.lc.duelking.net.protocol.ProtocolObject;

/**
 * Base of every request body, reply and push. Request bodies write themselves with encode();
 * replies read themselves with parse(). The dispatcher always calls parse, which by default hands
 * the body to parseData.
 */
public abstract class BaseProtocolPara implements ProtocolObject, Serializable {

	/**
	 * Override parseData to read a body; override parse only to handle bytes before it.
	 */
	public ProtocolObject parse(byte[] data) {
		return parseData(data);
	}

	public ProtocolObject parseData(byte[] data) {
		// By default nothing is read and the object is returned unchanged.
		return this;
	}

	/**
	 * Only the body bytes; CMsgWrapper adds the headers and the frame length.
	 */
	public abstract byte[] encode();
}
