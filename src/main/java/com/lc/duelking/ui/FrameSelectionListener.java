/*
 * Handles a swipe over the grid. onSelectStart turns on select mode and marks the touched cell.
 * onIndexChanged marks every cell between the start and the current index. onSelectEnd reports the
 * result. The changed flag is shared across one gesture: it is set when updateSelection reports a
 * change and is reset only in onSelectEnd.
 */
package com.lc.duelking.ui;

import com.lc.duelking.ui.lib.CardItem;
import com.lc.duelking.ui.lib.OnIndexChangedListener;

/**
 * Swipe selection on a Frame's grid: every card from the start cell to the current one is
 * selected (up to the frame's limit).
 */
public class FrameSelectionListener implements OnIndexChangedListener {
	final Frame frame;
	/**
	 * True once any cell in the current gesture actually changed selection; onSelectEnd reads it
	 * and clears it.
	 */
	private boolean changed = false;

	public FrameSelectionListener(Frame frame) {
		this.frame = frame;
	}

	/**
	 * Positions outside the list are ignored, for example when the drag runs past the last cell.
	 */
	private void select(int position) {
		if (position < 0 || position >= frame.adapter.getCount()) {
			return;
		}
		CardItem item = frame.adapter.getEntry(position);
		if (frame.updateSelection(item, true)) {
			changed = true;
		}
	}

	@Override
	public void onSelectStart(int start) {
		if (frame.hideActions || frame.inflated) {
			return;
		}
		frame.selectMode = true;
		select(start);
	}

	@Override
	public void onIndexChanged(int start, int current) {
		if (frame.hideActions || frame.inflated) {
			return;
		}
		// Ordering the bounds lets a backward drag work: start 8 and current 5 covers cells 5 to
		// 8.
		int from = Math.min(start, current);
		int to = Math.max(start, current);
		for (int i = from; i <= to; i++) {
			select(i);
		}
		if (changed) {
			frame.hasSelection = true;
			frame.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSelectEnd() {
		if (changed) {
			changed = false;
			// Recomputed from the selected list instead of staying true.
			frame.hasSelection = frame.selectedItems.size() > 0;
			frame.adapter.notifyDataSetChanged();
			if (frame.callback != null) {
				frame.callback.onSelectionChanged(frame.selectedItems);
			}
		}
	}
}
