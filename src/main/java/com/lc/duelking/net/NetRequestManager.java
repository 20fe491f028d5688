package com.lc.duelking.net;

/**
 * The name LogonActivity uses to cancel unfinished requests: NetManager.cancel.
 */
public class NetRequestManager {
	private static final NetRequestManager instance = new NetRequestManager();

	public static NetRequestManager getInstance() {
		return instance;
	}

	public void cancel() {
		NetManager.getInstance().cancel();
	}
}
