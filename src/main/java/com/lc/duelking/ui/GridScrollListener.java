package com.lc.duelking.ui;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The deck grid of the card group screen: redraws the visible cells when scrolling stops (their
 * images are then taken from the cache).
 */
public class GridScrollListener implements AbsListView.OnScrollListener {
	final CardGroupActivity activity;

	public GridScrollListener(CardGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Redraws only when scrolling turns idle. Other adapter types are left alone rather than
		// cast.
		if (scrollState == SCROLL_STATE_IDLE && view.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) view.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
