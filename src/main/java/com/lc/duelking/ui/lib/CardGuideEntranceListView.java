/*
 * A ListView that leaves taps and sideways drags to its rows and takes over the touch only for a
 * mostly vertical drag longer than the touch slop.
 */
package com.lc.duelking.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class CardGuideEntranceListView extends ListView{

	float downX,downY;
	public CardGuideEntranceListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CardGuideEntranceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CardGuideEntranceListView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// The down event goes to the list's own touch handling, so a scroll taken over
				// later starts from this point; the down itself is never intercepted.
				super.onTouchEvent(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				float xDiff = Math.abs(ev.getX() - downX);
				float yDiff = Math.abs(ev.getY() - downY);
				// A mostly vertical move past the touch slop is the list's scroll.
				if (yDiff > xDiff && yDiff > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					intercept = true;
				}
				break;
		}
		
		return intercept;
	}
	
}
