package com.net.server;

/** Waits until the discard (and its graveyard flow) has resolved, then runs the callback. */
public class WaitForClear extends ActionState {
	AttackState room;
	HandLimitDiscardCallback callback;

	public WaitForClear(AttackState room, HandLimitDiscardCallback callback) {
		this.room = room;
		this.callback = callback;
		state = 1;
		// The callback runs at this flow's first step, after the flows added above it have
		// finished.
		postState(1);
	}

	@Override
	public void intoNextState(int s) {
		state = 0;
		// With no callback the flow just ends.
		if (callback != null)
			callback.run();
	}
}
