package com.lc.duelking.ui;


import com.lc.duelking.ui.lib.CardItem;
import com.lc.duelking.ui.lib.OnIndexChangedListener;

/**
 * Swipe selection on the fusion grid of the card group screen: enters select mode and selects
 * every card from the start cell to the current one.
 */
public class IndexChangedListener implements OnIndexChangedListener {
	final CardGroupActivity activity;

	public IndexChangedListener(CardGroupActivity activity) {
		this.activity = activity;
	}

	private void select(int position) {
		// Positions outside the grid, for example a swipe past its ends, are ignored.
		if (position < 0 || position >= activity.fusionCards.size()) {
			return;
		}
		CardItem item = (CardItem) activity.fusionCards.get(position);
		// Empty cells and negative ids are skipped. 1003 is sent only when the selection changed.
		if (item.card != null && item.card.id >= 0 && activity.toggleCardSelection(item, true)) {
			activity.handler.sendEmptyMessage(1003);
		}
	}

	@Override
	public void onSelectStart(int start) {
		activity.inSelectMode = true;
		activity.showEditPanel();
		select(start);
	}

	@Override
	public void onIndexChanged(int start, int current) {
		// Each move covers the whole range in either direction: start 5 with current 2 visits 2 to
		// 5.
		for (int i = Math.min(start, current); i <= Math.max(start, current); i++) {
			select(i);
		}
	}

	@Override
	public void onSelectEnd() {
		// One redraw at the end of the swipe rather than one per cell.
		if (activity.inSelectMode && activity.fusionAdapter != null) {
			activity.fusionAdapter.notifyDataSetChanged();
		}
	}
}
