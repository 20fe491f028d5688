package com.lc.duelking.ui;

import android.view.View;

/**
 * Tap on the background of a gallery page of a Frame: closes the gallery and shows the grid again.
 */
public class AddCardClickListener implements View.OnClickListener {
	final FramePhotoListAdapter adapter;

	/**
	 * loadContent rebuilds the Frame's grid, and that is what replaces the open gallery page.
	 */
	public AddCardClickListener(FramePhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.frame.loadContent();
	}
}
