/*
 * Feeds TopUpListActivity's package list to its list view and handles taps on it. The constructor
 * registers the adapter as the item click listener. Each row reads the package at its position
 * from activity.packageList, and a tap hands that package to startPayment. The list is read live,
 * so a change to packageList needs notifyDataSetChanged to show.
 */
package com.lc.duelking.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The top-up packages (TopUpListActivity.packageList): diamonds, price and the first-time bonus
 * text per row; choosing a row pays for it (startPayment).
 */
class PackageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final TopUpListActivity activity;

	PackageAdapter(TopUpListActivity activity) {
		this.activity = activity;
		// With no list view yet, no click listener is set, so taps would not reach startPayment.
		if (activity.packageListView != null) {
			activity.packageListView.setOnItemClickListener(this);
		}
	}

	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows then.
		return activity.packageList == null ? 0 : activity.packageList.size();
	}

	public Object getItem(int position) {
		return activity.packageList.get(position);
	}

	public long getItemId(int position) {
		// Row ids are the package product ids, not positions.
		return ((TopUpListActivity.TopUpPakcageInfo) getItem(position)).getProductId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// Views are built only when no recycled row is offered; a recycled row already has its
		// three text columns, so only their text is set below.
		if (row == null) {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(12, 12, 12, 12);
			for (int i = 0; i < 3; i++) {
				TextView text = new TextView(activity);
				text.setTextColor(i == 1 ? Color.LTGRAY : Color.WHITE);
				// The weights are 1, 2, 1, so the light grey middle column takes 2 of the 4 parts,
				// half the row width.
				row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 1 ? 2 : 1));
			}
		}
		TopUpListActivity.TopUpPakcageInfo info = (TopUpListActivity.TopUpPakcageInfo) getItem(position);
		((TextView) row.getChildAt(0)).setText(info.getGems() + " 卡钻");
		((TextView) row.getChildAt(1)).setText(info.isFirstDouble() ? info.getDescription() : "");
		((TextView) row.getChildAt(2)).setText("¥" + info.getBonus());
		return row;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.startPayment((TopUpListActivity.TopUpPakcageInfo) getItem(position));
	}
}
