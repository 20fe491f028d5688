package com.net.server;

/**
 * Called when a discard for the hand limit has resolved: if the end-phase flow is still waiting in its
 * check state, it checks the hand again (asking for another discard or ending the turn).
 */
public class HandLimitDiscardCallback {
	final Liucheng_EndRound round;
	final int playerId;
	final int cardId;

	public HandLimitDiscardCallback(Liucheng_EndRound round, int playerId, int cardId) {
		this.round = round;
		this.playerId = playerId;
		this.cardId = cardId;
	}

	public void run() {
		// Only a flow still in state 6 is advanced. Otherwise the flow has moved on and the call
		// does nothing.
		if (round.currentState == 6)
			round.onNextState(1);
	}
}
