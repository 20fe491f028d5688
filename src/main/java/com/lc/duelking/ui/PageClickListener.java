package com.lc.duelking.ui;

import android.view.View;

import com.lc.duelking.R;

/**
 * The exhibition list view's search button (pages show only cards whose name holds the typed
 * text; empty text shows all) and its back button.
 */
public class PageClickListener implements View.OnClickListener {
	final CardExhibitionActivity activity;

	public PageClickListener(CardExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.businessCard) {
			// No search box counts as empty text, which shows all cards.
			activity.keyword = activity.searchInput == null ? "" : activity.searchInput.getText().toString().trim();
			// Only the page in front reloads now.
			Frame frame = activity.getCurrentFrame();
			if (frame != null) {
				frame.loadContent();
			}
		} else if (v.getId() == R.id.llu_back) {
			activity.onBackPressed();
		}
	}
}
