/*
 * Serves a list of any objects as centred, light text rows, each showing the String.valueOf form
 * of its item; a null list counts as empty.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of texts for a choice list (CustomerSpinner, GameReadyActivity's deck chooser): one text
 * per row.
 */
public class ListviewAdapter extends BaseAdapter {
	private final Context context;
	private final List items;

	public ListviewAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled TextView gets every style set again below, so rows look the same whether they
		// are new or reused.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// The padding is 10 dp turned into pixels: at density 2.0 that is 20 px above and below
		// and 40 px at each side.
		int pad = (int) (10 * density);
		row.setPadding(2 * pad, pad, 2 * pad, pad);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(16);
		row.setTextColor(0xfff0f0f0);
		row.setText(String.valueOf(getItem(position)));
		return row;
	}
}
