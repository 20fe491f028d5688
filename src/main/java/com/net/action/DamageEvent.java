package com.net.action;

import com.game.Card2;

/** A damage waiting for the standby phase: who, how much, of which kind, from which card to which. */
public class DamageEvent {
	/**
	 * Plain fields with no checks: ints start at 0, cards at null.
	 */
	public int playerId, amount, kind;
	public Card2 source, target;
}
