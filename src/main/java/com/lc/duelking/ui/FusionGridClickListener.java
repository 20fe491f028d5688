package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lc.duelking.ui.lib.CardItem;

/**
 * Tap on the fusion deck grid (in the panel): in select mode a card is toggled; otherwise the
 * gallery opens at the card.
 */
public class FusionGridClickListener implements AdapterView.OnItemClickListener {
	final CardGroupActivity activity;

	public FusionGridClickListener(CardGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		CardItem item = (CardItem) parent.getAdapter().getItem(position);
		// Empty cells, with no card or a negative id, ignore taps in both modes.
		if (item.card == null || item.card.id < 0) {
			return;
		}
		if (activity.inSelectMode) {
			CardGridClickListener.toggle(activity, item);
			((CardGroupAdapter) parent.getAdapter()).notifyDataSetChanged();
			return;
		}
		// fusionMode is set true before openGallery runs, and nothing here clears it.
		activity.fusionMode = true;
		CardGridClickListener.openGallery(activity, position);
	}
}
