package com.lc.duelking.net.protocol.constant;

/**
 * The category and version bytes of CMsgHead (3rd and 4th arguments of buildCMsgHead).
 */
public class CSPacket {
	/** category byte */
	public static final byte DEFAULT = 1;
	/**
	 * Several names here share the value 1, so passing the wrong one still compiles and sends the
	 * same byte.
	 */
	public static final byte SRC_ID = 1;
	public static final byte PROTOCOL_VERSION = 1;
	public static final byte CATEGORY_CS = 1;
	/** version byte: kind of message */
	public static final byte REQUEST = 1;
	public static final byte NOTIFY = 2;
	public static final byte ROOM = 3;
	public static final byte LIST = 4;
	public static final byte DST_ID = 1;
	public static final byte CLIENT_TYPE = 1;
	public static final byte MSG_VERSION = 1;
}
