package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lc.duelking.ui.lib.CardItem;

/**
 * Long press on a card of a Frame's grid: enters select mode with that card selected. Pages
 * without actions (exhibition) have no selection.
 */
public class FrameLongClickListener implements AdapterView.OnItemLongClickListener {
	final Frame frame;

	public FrameLongClickListener(Frame frame) {
		this.frame = frame;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Returning false leaves the long press unconsumed, so exhibition pages and the gallery
		// never enter select mode.
		if (frame.hideActions || frame.inflated) {
			return false;
		}
		frame.selectMode = true;
		CardItem item = frame.adapter.getEntry(position);
		// Select mode stays on even when updateSelection refuses the card. The callback hears only
		// of accepted selections.
		if (frame.updateSelection(item, true)) {
			frame.hasSelection = true;
			frame.adapter.notifyDataSetChanged();
			if (frame.callback != null) {
				frame.callback.onSelectionChanged(frame.selectedItems);
			}
		}
		return true;
	}
}
