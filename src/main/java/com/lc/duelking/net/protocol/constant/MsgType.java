package com.lc.duelking.net.protocol.constant;

/**
 * Message mode (CMsgHead "msgLen"): a request.
 */
public class MsgType {
	/**
	 * Must equal SendMode.NORMAL and CmdCategory.REQUEST, which write the same field.
	 */
	public static final short REQUEST = 0;
}
