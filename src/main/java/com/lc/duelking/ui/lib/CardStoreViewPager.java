package com.lc.duelking.ui.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the card pages (card store, exhibition). It pages only by its tabs
 * (setCurrentItem): horizontal swipes stay with the pages, whose grids use them to select a range
 * of cards.
 */
public class CardStoreViewPager extends ViewPager {

	public CardStoreViewPager(Context context) {
		super(context);
	}

	public CardStoreViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves every gesture, horizontal swipes included, to the child grids.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false also turns off the pager's own drag, so only setCurrentItem changes the
		// page.
		return false;
	}
}
