package com.net.server;

/** Where an effect step runs: the last step, not the last, from another plus value, inside a flow. */
public enum SpicPosition {
	/**
	 * Passed to drawCards: an effect's draw uses spicLast, and the opening hands use spicNotLast.
	 */
	spicLast, spicNotLast, otherplus, inliucheng
}
