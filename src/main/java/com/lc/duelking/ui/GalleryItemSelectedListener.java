package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the gallery position of the exhibition or of the card group screen on the card shown.
 */
public class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private CardExhibitionActivity exhibitionActivity;
	private CardGroupActivity groupActivity;

	public GalleryItemSelectedListener(CardExhibitionActivity activity) {
		this.exhibitionActivity = activity;
	}

	public GalleryItemSelectedListener(CardGroupActivity activity) {
		this.groupActivity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Each instance serves only the activity its constructor got. The other field stays null.
		if (exhibitionActivity != null) {
			exhibitionActivity.galleryPosition = position;
		} else if (groupActivity != null) {
			groupActivity.galleryPosition = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
