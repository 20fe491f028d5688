package com.lc.duelking.listener;

import com.lc.duelking.service.MsgProxy;

/**
 * Gets the replies and notifications that are not duel broadcasts (GameResceiveBiz.analyzeMsg).
 */
public interface MessageListener {
	/**
	 * Not called for duel broadcasts, which go to MessageBroadCastListener.
	 */
	void onMessage(MsgProxy proxy);
}
