package com.net;

/** The result of a condition check: ok, stop, or go on with the next. */
public enum ConditionResult {
	/**
	 * Declaration order sets ordinal(): beok 0, beBreak 1, beContinue 2.
	 */
	beok, beBreak, beContinue
}
