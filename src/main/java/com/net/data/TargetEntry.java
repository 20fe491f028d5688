package com.net.data;

import com.game.Card2;

/** One entry of a target or equip list: the card, or the empty-slot placeholder of Card2.createSlot. */
public class TargetEntry {
	public Card2 slot;

	/**
	 * Leaves slot null, which is not the empty-slot placeholder.
	 */
	public TargetEntry() {
	}

	public TargetEntry(Card2 slot) {
		this.slot = slot;
	}
}
