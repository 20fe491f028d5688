/*
 * Turns the cards selected in the group grid and in the fusion grid into a new make-up for the
 * current group and sends it. The current ids and counts are read in parallel lists, and each
 * selected card lowers its entry's count by one. Entries that fall to zero are dropped, and the
 * remaining lists go out with the loader shown.
 */
package com.lc.duelking.ui;

import android.view.View;

import com.lc.duelking.ui.lib.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit panel's action of the card group screen: sends the group's make-up without the
 * selected cards (REMOVE_CARD_TO_GROUP); the reply takes them out of the grid and back into the
 * card store.
 */
public class RemoveCardsClickListener implements View.OnClickListener {
	final CardGroupActivity activity;

	public RemoveCardsClickListener(CardGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List selected = new ArrayList();
		collect(activity.cardGroupCards, selected);
		collect(activity.fusionCards, selected);
		// With nothing selected, no request is sent and the loader never appears.
		if (selected.size() == 0) {
			return;
		}
		try {
			List cardIds = new ArrayList();
			List cardNums = new ArrayList();
			DeckMakeup.read(activity.cardBiz, activity.currentGroup, cardIds, cardNums);
			for (int i = 0; i < selected.size(); i++) {
				Integer id = Integer.valueOf(((CardItem) selected.get(i)).card.id);
				// indexOf compares with equals, so a boxed Integer finds a matching id; a selected
				// card missing from the make-up is skipped.
				int index = cardIds.indexOf(id);
				if (index >= 0) {
					cardNums.set(index, Integer.valueOf(((Integer) cardNums.get(index)).intValue() - 1));
				}
			}
			// Walks backwards so each removal leaves the indices still to visit unchanged; ids
			// [5,9] with counts [1,0] end as [5] and [1].
			for (int i = cardIds.size() - 1; i >= 0; i--) {
				if (((Integer) cardNums.get(i)).intValue() <= 0) {
					cardIds.remove(i);
					cardNums.remove(i);
				}
			}
			// If reading or sending throws, the stack trace is printed and no reply will close the
			// loader shown here.
			activity.progressDialog.show(activity);
			activity.cardBiz.requestRmoveCardToGroup(activity.currentGroup, cardIds, cardNums);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void collect(List cards, List selected) {
		for (int i = 0; i < cards.size(); i++) {
			CardItem item = (CardItem) cards.get(i);
			// Only items with state 1, a card and a non-negative id count as selected.
			if (item.state == 1 && item.card != null && item.card.id >= 0) {
				selected.add(item);
			}
		}
	}
}
