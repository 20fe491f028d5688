/*
 * Supplies the grid of team icons from an int array of drawable ids. The selected index and cell
 * size are read from the activity on each getView, so a new selection shows after the grid
 * redraws.
 */
package com.lc.duelking.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The team icons of the create screen: square ImageViews of the screen's itemSize; the selected
 * one (selectedIcon) is highlighted.
 */
public class TeamIconAdapter extends BaseAdapter {
	final TeamCreateActivity activity;
	/**
	 * Starts empty, so the grid shows no cells before setIcons is called.
	 */
	private int[] icons = new int[0];

	public TeamIconAdapter(TeamCreateActivity activity) {
		this.activity = activity;
	}

	public void setIcons(int[] icons) {
		// Replacing the array and notifying redraws the grid with the new icons.
		this.icons = icons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		// An itemSize of zero or less falls back to wrap-content cells.
		int size = activity.itemSize > 0 ? activity.itemSize : AbsListView.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		view.setImageResource(icons[position]);
		// Every cell sets its background, so a reused view never keeps an old highlight; the
		// selected cell is opaque gold and the others are transparent.
		view.setBackgroundColor(position == activity.selectedIcon ? 0xffffcc00 : 0x00000000);
		view.setPadding(4, 4, 4, 4);
		return view;
	}
}
