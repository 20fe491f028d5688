package com.lc.duelking.net.protocol.define;

/**
 * Message mode (CMsgHead "msgLen"): a request, or an ack that gets no reply.
 */
public class CmdCategory {
	public static final short REQUEST = 0;
	/**
	 * Must equal SendMode.ACK, which writes the same field.
	 */
	public static final short ACK = 1;
}
