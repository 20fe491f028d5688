package com.lc.duelking.ui;

import android.view.View;

/**
 * The close button of an exhibition detail page: closes the gallery.
 */
public class DetailCloseListener implements View.OnClickListener {
	final CardExhibitionPhotoListAdapter adapter;

	public DetailCloseListener(CardExhibitionPhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// Any detail page closes the whole gallery, not just itself.
		adapter.activity.hideGallery();
	}
}
