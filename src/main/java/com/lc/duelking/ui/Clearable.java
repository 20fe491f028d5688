package com.lc.duelking.ui;

/**
 * An adapter or view holder that drops its references (activity, listeners, rows) when its screen
 * goes away.
 */
public interface Clearable {
	/**
	 * Called when the screen goes away; the object is not to be used after.
	 */
	void clear();
}
