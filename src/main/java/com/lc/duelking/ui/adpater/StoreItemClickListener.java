package com.lc.duelking.ui.adpater;

import java.util.HashMap;

import android.view.View;

/**
 * A click on a store row selects its package: StoreActivity.onItemSelected with the package id.
 */
class StoreItemClickListener implements View.OnClickListener {
	private final StoreListAdapter adapter;
	private final HashMap item;

	StoreItemClickListener(StoreListAdapter adapter, HashMap item) {
		this.adapter = adapter;
		this.item = item;
	}

	public void onClick(View v) {
		// the adapter drops its activity when cleared
		if (adapter.activity != null) {
			// The row's id must be a numeric String; a non-numeric one throws
			// NumberFormatException.
			adapter.activity.onItemSelected(Integer.parseInt((String) item.get("id")));
		}
	}
}
