package com.net.server;

import java.util.ArrayDeque;

import org.andengine.extension.multiplayer.protocol.adt.message.IMessage;

/**
 * A server flow ("liucheng"): a state machine that posts its next step (scheduleNextState, postState,
 * processState) and is called back by its AttackState (onNextState, intoNextState, nextState: each
 * flow overrides the one its dialect uses). Messages reach it through onMessage/handleMessage. A flow
 * is finished once it has started, has no step posted, and its state (currentState or state) is 0.
 */
public abstract class ActionState {
	public int liuchengId, processId, currentState, state, actionType, processType, liuchengType;

	final ArrayDeque<Integer> pendingSteps = new ArrayDeque<Integer>();
	boolean touched;

	protected void scheduleNextState(int s) {
		post(s);
	}

	protected void postState(int s) {
		post(s);
	}

	protected void processState(int s) {
		post(s);
	}

	private void post(int s) {
		touched = true;
		pendingSteps.add(s);
	}

	public void onNextState(int s) {
	}

	public void intoNextState(int s) {
	}

	public void nextState(int s) {
	}

	public void onMessage(IMessage m) {
	}

	public void handleMessage(IMessage m) {
	}

	/** runs one posted step, if any; true if one ran */
	boolean runStep() {
		// Steps run first in, first out, one per call. A step posted from inside a hook waits for
		// a later call.
		Integer s = pendingSteps.poll();
		if (s == null)
			return false;
		// All three hooks get every step, onNextState first; only the overridden one acts.
		onNextState(s);
		intoNextState(s);
		nextState(s);
		return true;
	}

	void deliver(IMessage m) {
		// A delivered message alone counts as having started, even with no step posted.
		touched = true;
		onMessage(m);
		handleMessage(m);
	}

	boolean hasStep() {
		return !pendingSteps.isEmpty();
	}

	public boolean isFinished() {
		return touched && pendingSteps.isEmpty() && currentState == 0 && state == 0;
	}
}
