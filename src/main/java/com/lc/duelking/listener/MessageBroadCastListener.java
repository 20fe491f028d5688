package com.lc.duelking.listener;

/**
 * Gets every duel broadcast the opponent sent (GameResceiveBiz.analyzePlayMsg): the duel engine.
 */
public interface MessageBroadCastListener {
	/**
	 * data holds the broadcast's bytes undecoded; the engine reads them.
	 */
	void processBroadcast(byte[] data);
}
