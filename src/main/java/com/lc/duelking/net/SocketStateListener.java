package com.lc.duelking.net;

/**
 * Told what became of a connect (MsgService command 2) or close (command 3): 0 connected,
 * -106 connect failed, -111 a connect is already in progress, -112 no network or timed out,
 * -113 closed. Called on the MsgService thread.
 */
public interface SocketStateListener {
	/**
	 * Every nonzero status is a failure of some kind.
	 */
	void callBack(int status, Object obj);
}
