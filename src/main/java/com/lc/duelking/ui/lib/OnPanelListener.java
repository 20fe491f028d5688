package com.lc.duelking.ui.lib;

/**
 * Told when a Panel opens or closes.
 */
public interface OnPanelListener {
	/**
	 * Called only on a real change. A repeated openPanel or closePanel call tells the listener
	 * nothing.
	 */
	void onPanelOpened(Panel panel);

	void onPanelClosed(Panel panel);
}
