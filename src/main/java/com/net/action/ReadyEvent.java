package com.net.action;

import com.game.Card2;

/** An event a card has for its owner's standby phase. */
public class ReadyEvent {
	/**
	 * Nothing here ties playerId to card, and card stays null until set.
	 */
	public int playerId;
	public Card2 card;
}
