/*
 * Builds the QUICK_GAME request body, which is only the account string; no table or room is sent
 * with it.
 */
package com.lc.duelking.net.protocol.para.request;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * QUICK_GAME body: str account.
 */
public class QuickGamePara extends BaseProtocolPara {
	private String account;

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.stringToBytes(account);
	}
}
