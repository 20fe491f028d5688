package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lc.duelking.ui.lib.CardItem;

/**
 * Tap on a card of a Frame's grid: in select mode it toggles the card; otherwise it opens the
 * gallery at that card (the first time by inflating the view stub, whose listener shows it).
 */
public class FrameItemClickListener implements AdapterView.OnItemClickListener {
	final Frame frame;

	public FrameItemClickListener(Frame frame) {
		this.frame = frame;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Both flags must be set for a tap to toggle; otherwise it opens the gallery.
		if (frame.selectMode && frame.hasSelection) {
			CardItem item = frame.adapter.getEntry(position);
			// A selected card (state 1) is unselected, any other selected; if the update is
			// refused, nothing is redrawn.
			if (frame.updateSelection(item, item.selectState != 1)) {
				// Unselecting the last card leaves select mode.
				if (frame.selectedItems.size() == 0) {
					frame.hasSelection = false;
					frame.selectMode = false;
				}
				frame.adapter.notifyDataSetChanged();
				if (frame.callback != null) {
					frame.callback.onSelectionChanged(frame.selectedItems);
				}
			}
			return;
		}
		frame.position = position;
		// A stub has a parent only until inflated, so this runs on the first tap; position is set
		// before it for the stub's listener.
		if (frame.stub != null && frame.stub.getParent() != null) {
			frame.stub.inflate();
		} else {
			frame.inflated = true;
			frame.showGallery(position);
		}
	}
}
