package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lc.duelking.ui.lib.CardItem;

/**
 * Long press on a card of either grid of the card group screen: enters select mode (the edit
 * panel shows) with that card selected. Empty places and the add cell are not selectable.
 */
public class GridLongClickListener implements AdapterView.OnItemLongClickListener {
	final CardGroupActivity activity;

	public GridLongClickListener(CardGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		CardItem item = (CardItem) parent.getAdapter().getItem(position);
		// Cells with no card or a negative id, such as the add cell, are ignored. Returning true
		// still consumes the press, so no item click follows.
		if (item.card == null || item.card.id < 0) {
			return true;
		}
		activity.inSelectMode = true;
		activity.showEditPanel();
		// 1003 is sent only when the selection actually changed.
		if (activity.toggleCardSelection(item, true)) {
			activity.handler.sendEmptyMessage(1003);
		}
		((CardGroupAdapter) parent.getAdapter()).notifyDataSetChanged();
		return true;
	}
}
