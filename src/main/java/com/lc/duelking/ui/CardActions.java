package com.lc.duelking.ui;

import java.util.List;

/**
 * What a Frame tells its screen about the cards selected on it.
 */
public interface CardActions {
	/**
	 * Called with the current selection; CardActionsImpl treats null or empty as no selection.
	 */
	void onSelectionChanged(List selected);

	void cancelSelection();
}
