package com.dalvivia;

/** The steps of the opening rock-paper-scissors (MoraScene). */
public enum MoraState {
	/**
	 * Listed in the order the mora goes through its steps.
	 */
	MORASTATE_READY, MORASTATE_SELETE_ANIMATION, MORASTATE_SELETE_ORDER, MORASTATE_END
}
