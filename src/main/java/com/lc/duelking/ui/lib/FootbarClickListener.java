package com.lc.duelking.ui.lib;

import android.view.View;

/**
 * A footbar button: opens the screen at its index.
 */
class FootbarClickListener implements View.OnClickListener {
	final GuideController controller;
	final int index;

	/**
	 * index is a position in GuideController.BUTTONS and SCREENS and must be below their length.
	 */
	FootbarClickListener(GuideController controller, int index) {
		this.controller = controller;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		controller.open(index);
	}
}
