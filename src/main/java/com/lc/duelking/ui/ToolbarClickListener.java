package com.lc.duelking.ui;

import android.view.View;

import com.lc.duelking.R;

/**
 * The card store's search and reset buttons: search shows the search panel, or, while it is
 * shown, limits the pages to the cards whose name holds the typed text; reset drops the search.
 */
public class ToolbarClickListener implements View.OnClickListener {
	final CardStoreFrameActivity activity;

	public ToolbarClickListener(CardStoreFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_btn) {
			// The first tap only opens the panel. With no panel, the tap searches at once.
			if (activity.searchPanel != null && activity.searchPanel.getVisibility() != View.VISIBLE) {
				activity.searchPanel.setVisibility(View.VISIBLE);
				return;
			}
			// With no edit text, the search uses empty text, the same as reset.
			String text = activity.searchEditText == null ? "" : activity.searchEditText.getText().toString().trim();
			search(text);
		} else if (v.getId() == R.id.restore_btn) {
			if (activity.searchEditText != null) {
				activity.searchEditText.setText("");
			}
			search("");
		}
	}

	private void search(String text) {
		activity.searchText = text;
		Frame frame = activity.getCurrentFrame();
		if (frame != null) {
			// The selection is cleared before reloading, so no selection carries over to the
			// filtered page.
			frame.clearAllSelection();
			frame.loadContent();
		}
	}
}
