package com.lc.duelking.ui;

import android.widget.AbsListView;

/**
 * Loads the images of the visible cells of the exhibition grid when scrolling stops; stops pending
 * loads while it scrolls.
 */
public class CardGridScrollListener implements AbsListView.OnScrollListener {
	final CardExhibitionActivity activity;

	public CardGridScrollListener(CardExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Null while CardExhibitionTask reloads the cards.
		if (activity.photoAdapter == null) {
			return;
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			// Only the visible range, e.g. first position 12 with 8 children loads 12 to 19.
			activity.photoAdapter.loadVisibleImages(view.getFirstVisiblePosition(), view.getChildCount());
		} else {
			// Any movement, touch or fling, stops pending loads.
			activity.photoAdapter.cancelLoads();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
