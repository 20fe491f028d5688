package com.lc.duelking.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the card pager: the root view of each FramePage's frame, in the order of the list.
 */
public class StorePagerAdapter extends PagerAdapter {
	private final List frameTabs;

	public StorePagerAdapter(List frameTabs) {
		this.frameTabs = frameTabs;
	}

	@Override
	public int getCount() {
		return frameTabs == null ? 0 : frameTabs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key is its view, since instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = ((FramePage) frameTabs.get(position)).frame.getRootView();
		// A frame's root view is reused across instantiations. It is added only when it has no
		// parent, since adding a view that already has one throws.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed on destroy so the same view can be added again later.
		container.removeView((View) object);
	}
}
