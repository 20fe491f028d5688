package com.net.server;

/** Base of the flows that call the inherited enterState(int) (Liucheng_fangzhi, _fangzhiMagic, _gravey). */
public abstract class ActionStateWithEnter extends ActionState {
	/**
	 * Subclasses change state only through this call, which passes the number on to
	 * scheduleNextState.
	 */
	protected void enterState(int s) {
		scheduleNextState(s);
	}
}
