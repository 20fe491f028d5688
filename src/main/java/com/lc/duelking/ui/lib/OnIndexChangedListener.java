package com.lc.duelking.ui.lib;

/**
 * Listener of GestureSelectGridView's swipe selection: the cell where the swipe started, every
 * change of the cell under the finger (with the start cell), and the end of the touch.
 */
public interface OnIndexChangedListener {
	void onSelectStart(int start);

	/**
	 * start is passed on every call, so the listener can work out the range without storing it.
	 */
	void onIndexChanged(int start, int current);

	void onSelectEnd();
}
