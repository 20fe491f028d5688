package com.net.model;

import com.game.Card2;

import java.util.ArrayList;

/** What the clients are told about the chain being built: its type, first card, owner and who acts now. */
public class ChainInfo {
	public int activePlayer, owner, type;
	public Card2 card;
	public ArrayList cards = new ArrayList();

	public ChainInfo(int type, Card2 card, int owner) {
		this.type = type;
		this.card = card;
		this.owner = owner;
		// activePlayer starts equal to owner.
		this.activePlayer = owner;
	}

	public void update(int player, ArrayList cards) {
		this.activePlayer = player;
		// The list is held, not copied.
		this.cards = cards;
	}
}
