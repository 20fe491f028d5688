package com.lc.duelking.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps the Frame's currentIndex on the card the gallery shows.
 */
public class FrameItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final Frame frame;

	public FrameItemSelectedListener(Frame frame) {
		this.frame = frame;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// No position is cleared on onNothingSelected, so currentIndex keeps the last card shown.
		frame.currentIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
