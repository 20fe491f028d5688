package com.net.server;

/** After a draw from an empty deck: once the running flows are done, the other player wins. */
public class WaitForDraw extends ActionState {
	AttackState room;
	int mode;
	int winner;

	public WaitForDraw(AttackState room, int mode, int winner) {
		this.room = room;
		this.mode = mode;
		this.winner = winner;
		state = 1;
		// Posting state 1 delays the result until the flows above this one have finished.
		postState(1);
	}

	@Override
	public void intoNextState(int s) {
		state = 0;
		// Uses the winner given at construction.
		room.sendEngine.sendGameOver(winner, 0, 7);
	}
}
