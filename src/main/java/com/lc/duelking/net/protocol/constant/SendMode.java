package com.lc.duelking.net.protocol.constant;

/**
 * Message mode (CMsgHead "msgLen"): a request, or an ack that gets no reply.
 */
public class SendMode {
	public static final short NORMAL = 0;
	/**
	 * Must equal CmdCategory.ACK, which writes the same field.
	 */
	public static final short ACK = 1;
}
