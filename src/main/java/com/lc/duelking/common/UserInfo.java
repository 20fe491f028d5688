package com.lc.duelking.common;

import com.lc.duelking.session.PlayerSession;

/**
 * The uin that goes into every request header: 0 before login, then the uin of the login or
 * register reply (kept in PlayerSession).
 */
public class UserInfo {
	private static final UserInfo instance = new UserInfo();

	public static UserInfo getInstance() {
		return instance;
	}

	public int getUin() {
		// Read from PlayerSession on every call, so a new login shows at once.
		return PlayerSession.getInstance().getUserId();
	}
}
