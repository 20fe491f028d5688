/*
 * Turns a finger lift on the picker's frame into a cell index, stores it in the avatar set and
 * redraws the picker.
 */
package com.lc.duelking.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on AvatarPicker's 4x3 frame selects the avatar of the touched cell.
 */
class AvatarTouchListener implements View.OnTouchListener {
	private final AvatarPicker picker;

	AvatarTouchListener(AvatarPicker picker) {
		this.picker = picker;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP selects, but every action is consumed; zero cell sizes, before the first
		// layout, would divide by zero.
		if (event.getAction() != MotionEvent.ACTION_UP || picker.cellWidth == 0 || picker.cellHeight == 0) {
			return true;
		}
		// A lift on the right or bottom edge divides to 4 or 3, so it is clamped to the last cell.
		int col = Math.min(3, (int) event.getX() / picker.cellWidth);
		int row = Math.min(2, (int) event.getY() / picker.cellHeight);
		int index = row * 4 + col;
		picker.avatarSet.select(index);
		picker.layoutAvatar(col, row, index);
		picker.refreshImages();
		return true;
	}
}
