package com.net.model;

import com.game.Card2;

/** One link of a chain: who activated which card's effect (1-based index), and whether it has resolved. */
public class FadongItem {
	public int playerId;
	public Card2 card;
	public int conditionIndex;
	public Card2 vicariousCard;
	public int extra;
	/**
	 * Starts false; the constructor does not set it.
	 */
	public boolean finished;

	/**
	 * card and vicariousCard are held by reference.
	 */
	public FadongItem(int playerId, Card2 card, int conditionIndex, Card2 vicariousCard, int extra) {
		this.playerId = playerId;
		this.card = card;
		this.conditionIndex = conditionIndex;
		this.vicariousCard = vicariousCard;
		this.extra = extra;
	}
}
