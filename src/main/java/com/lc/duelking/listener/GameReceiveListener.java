package com.lc.duelking.listener;

/**
 * Told of the duel's table events (GameResceiveBiz): the end, the close and a player going off or
 * coming back.
 */
public interface GameReceiveListener {
	void onGameEnd();

	void onGameClose(int reason);

	/**
	 * seat is the table seat of the player who went off.
	 */
	void onPlayerOffline(int seat);

	void onPlayerReplay(int seat);
}
