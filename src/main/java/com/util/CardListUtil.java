package com.util;

import com.game.Battle;
import com.game.Card2;

import java.util.ArrayList;

/** Target lists to id arrays for the messages, and back. */
public final class CardListUtil {
	private CardListUtil() {
	}

	public static int[] toIdArray(ArrayList list) {
		// A null list gives an empty array.
		if (list == null)
			return new int[0];
		int[] a = new int[list.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = ((Card2) list.get(i)).getId();
		return a;
	}

	/** like toIdArray, but an empty slot is sent as -(owner*100 + slot + 1) */
	public static int[] toTargetArray(ArrayList list) {
		if (list == null)
			return new int[0];
		int[] a = new int[list.size()];
		for (int i = 0; i < a.length; i++) {
			Card2 c = (Card2) list.get(i);
			// Owner 1 with slot 2 gives -103, and owner 0 with slot 0 gives -1. An empty slot is
			// therefore always negative and never 0.
			a[i] = c.isSlot ? -(c.getOwner() * 100 + c.getSlot() + 1) : c.getId();
		}
		return a;
	}

	public static ArrayList parseCards(Battle b, int[] ids) {
		return b.getCards(ids);
	}
}
