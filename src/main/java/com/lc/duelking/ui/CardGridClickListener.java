package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lc.duelking.ui.lib.CardItem;

/**
 * Tap on the deck grid of the card group screen: the add cell (id -1) asks the server for one more
 * place in the group (ADD_CARD_GROUP_CAPACITY); in select mode a card is toggled; otherwise the
 * gallery opens at the card.
 */
public class CardGridClickListener implements AdapterView.OnItemClickListener {
	final CardGroupActivity activity;

	public CardGridClickListener(CardGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CardItem item = (CardItem) parent.getAdapter().getItem(position);
		// -1 is the add cell; any other negative id, such as -2 for an empty place, does nothing.
		if (item.card.id == -1) {
			try {
				activity.progressDialog.show(activity);
				activity.cardBiz.requestAddCardGroupCapacity(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		if (item.card.id < 0) {
			return;
		}
		if (activity.inSelectMode) {
			toggle(activity, item);
			((CardGroupAdapter) parent.getAdapter()).notifyDataSetChanged();
			return;
		}
		openGallery(activity, position);
	}

	static void toggle(CardGroupActivity activity, CardItem item) {
		// State 1 means selected, so the opposite of the current mark is passed.
		if (activity.toggleCardSelection(item, item.state != 1)) {
			// Handler 1003 follows every change; 1004 follows the last deselection, which also
			// ends select mode.
			activity.handler.sendEmptyMessage(1003);
			if (activity.selectedCards.size() == 0) {
				activity.inSelectMode = false;
				activity.handler.sendEmptyMessage(1004);
			}
		}
	}

	static void openGallery(CardGroupActivity activity, int position) {
		activity.pendingGalleryIndex = position;
		// A ViewStub still in the layout has a parent; inflating replaces it, so later taps take
		// the else branch.
		if (activity.galleryStub != null && activity.galleryStub.getParent() != null) {
			activity.galleryStub.inflate();
		} else {
			activity.galleryVisible = true;
			activity.showGallery(position);
		}
	}
}
