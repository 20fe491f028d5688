/*
 * Asks to buy a mall package as the BUY_MALL_PKG body. encode writes the account as a
 * length-prefixed string followed by pkgId, and the static decode reads them back in that order.
 */
package com.lc.duelking.net.protocol.para.request;

import java.nio.ByteBuffer;

import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.util.ByteUtil;

/**
 * BUY_MALL_PKG body: str account, i32 pkgId.
 */
public class BuyMallPkgPara extends BaseProtocolPara {
	private String account;
	private int pkgId;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPkgId(int pkgId) {
		this.pkgId = pkgId;
	}

	public String getAccount() {
		return account;
	}

	public int getPkgId() {
		return pkgId;
	}

	@Override
	public byte[] encode() {
		return ByteUtil.concat(ByteUtil.stringToBytes(account), ByteUtil.intToBytes(pkgId));
	}

	/** Reads a body written by encode (the server side). */
	public static BuyMallPkgPara decode(byte[] body) {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		BuyMallPkgPara para = new BuyMallPkgPara();
		// The i16 prefix tells how many account bytes to take, and pkgId begins right after them.
		byte[] text = new byte[buffer.getShort()];
		buffer.get(text);
		para.account = ByteUtil.bytesToString(text);
		para.pkgId = buffer.getInt();
		return para;
	}
}
