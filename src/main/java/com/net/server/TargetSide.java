package com.net.server;

/** Which players an effect touches. */
public enum TargetSide {
	/**
	 * EffectExecutor sets player0 or player1 from the player whose life points change.
	 */
	none, both, player0, player1
}
