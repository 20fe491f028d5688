package com.lc.duelking.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {
	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context) {
		super(context);
	}

	// measure with a very large height limit so that all rows are shown
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height limit is Integer.MAX_VALUE >> 2 (about 536 million px), because the highest
		// two bits of a measure spec hold the mode. With AT_MOST the grid reports the full height
		// of all rows and does not scroll.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
