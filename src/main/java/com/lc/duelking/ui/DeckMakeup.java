package com.lc.duelking.ui;

import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.Card;

import java.sql.SQLException;
import java.util.List;

/**
 * The make-up of a card group as REMOVE_CARD_TO_GROUP sends it: parallel lists of card ids and
 * copy counts, read from the local database (common cards, then fusion cards).
 */
final class DeckMakeup {
	private DeckMakeup() {
	}

	/**
	 * The lists should be passed empty: counts are added onto whatever they already hold.
	 */
	static void read(CardBizImpl cardBiz, int cardGroupId, List cardIds, List cardNums) throws SQLException {
		add(cardBiz.findCommonCardByCardGroup(cardGroupId), cardIds, cardNums);
		// An id found in both queries ends up as one entry with both counts summed.
		add(cardBiz.findRongheCardByCardGroup(cardGroupId), cardIds, cardNums);
	}

	private static void add(List cards, List cardIds, List cardNums) {
		for (int i = 0; i < cards.size(); i++) {
			Integer id = Integer.valueOf(((Card) cards.get(i)).id);
			// indexOf on an Integer uses equals, so ids match by value; each lookup scans the
			// whole list.
			int index = cardIds.indexOf(id);
			if (index < 0) {
				cardIds.add(id);
				cardNums.add(Integer.valueOf(1));
			} else {
				// Three copies of id 7 give cardIds [7] and cardNums [3].
				cardNums.set(index, Integer.valueOf(((Integer) cardNums.get(index)).intValue() + 1));
			}
		}
	}

	/** How many copies of the card the lists hold. */
	static int count(List cardIds, List cardNums, int cardId) {
		int index = cardIds.indexOf(Integer.valueOf(cardId));
		// An id not in the lists counts as 0.
		return index < 0 ? 0 : ((Integer) cardNums.get(index)).intValue();
	}

	/** Total copies in the lists. */
	static int total(List cardNums) {
		int n = 0;
		for (int i = 0; i < cardNums.size(); i++) {
			n += ((Integer) cardNums.get(i)).intValue();
		}
		return n;
	}
}
