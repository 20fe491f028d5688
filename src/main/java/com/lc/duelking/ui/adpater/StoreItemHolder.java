package com.lc.duelking.ui.adpater;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one store row (StoreListAdapter), kept as the row's tag.
 */
class StoreItemHolder {
	/**
	 * The adapter that owns the row, kept next to the row's views.
	 */
	final StoreListAdapter adapter;
	View itemLayout;
	ImageView icon;
	ImageView styleIcon;
	TextView nameText;
	TextView numText;
	TextView priceText;

	StoreItemHolder(StoreListAdapter adapter) {
		this.adapter = adapter;
	}
}
