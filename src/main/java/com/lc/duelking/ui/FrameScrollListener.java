package com.lc.duelking.ui;

import android.widget.AbsListView;

/**
 * Loads the images of the visible cells of a Frame's grid when the grid first shows and each time
 * scrolling stops; stops pending loads while it scrolls.
 */
public class FrameScrollListener implements AbsListView.OnScrollListener {
	final Frame frame;

	public FrameScrollListener(Frame frame) {
		this.frame = frame;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// getChildCount is the number of cells on screen, passed as loadRange's count.
			frame.adapter.loadRange(view.getFirstVisiblePosition(), view.getChildCount());
		} else {
			// Any touch scroll or fling cancels pending loads, and the next idle state starts them
			// again.
			frame.adapter.cancelLoads();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll fires before any scrolling. The first call with visible cells loads them, and
		// later loads wait for idle.
		if (frame.adapter.firstLoad && visibleItemCount > 0) {
			frame.adapter.firstLoad = false;
			frame.adapter.loadRange(firstVisibleItem, visibleItemCount);
		}
	}
}
