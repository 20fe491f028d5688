package com.lc.duelking.e;

/**
 * Login kinds, sent as the CSHead command code of a login or registration.
 */
public class LoginType {
	/**
	 * Sent as the command code, so these values must stay as the server reads them.
	 */
	public static final short PASSWORD = 1;
	public static final short EXPRESS = 2;
	public static final short REGIST = 3;
}
