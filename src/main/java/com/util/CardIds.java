/*
 * Converts card lists to instance ids and back; ids are narrowed to short, and the Battle turns
 * ids into cards.
 */
package com.util;

import com.game.Battle;
import com.game.Card2;

import java.util.ArrayList;

/** Card lists to instance ids and back. */
public final class CardIds {
	private CardIds() {
	}

	public static short[] toIds(ArrayList<Card2> cards) {
		// A null list gives an empty array.
		if (cards == null)
			return new short[0];
		short[] ids = new short[cards.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = (short) cards.get(i).getId();
		return ids;
	}

	public static ArrayList<Card2> toCards(Battle b, int[] ids) {
		return b.getCards(ids);
	}
}
