package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tap on a card of the exhibition grid: opens the detail gallery at that card (the first time by
 * inflating the detail stub, whose listener shows it).
 */
public class CardItemClickListener implements AdapterView.OnItemClickListener {
	final CardExhibitionActivity activity;

	public CardItemClickListener(CardExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Set before inflating, so the position is in place when the stub's listener shows the
		// gallery.
		activity.pendingPosition = position;
		// A stub loses its parent once inflated, so this branch runs on the first tap only.
		if (activity.detailStub != null && activity.detailStub.getParent() != null) {
			activity.detailStub.inflate();
		} else {
			activity.galleryShown = true;
			activity.showGallery(position);
		}
	}
}
