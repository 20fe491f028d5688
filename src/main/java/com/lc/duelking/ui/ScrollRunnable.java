package com.lc.duelking.ui;

import android.text.Layout;
import android.widget.TextView;

/**
 * Scrolls the table chat's log to its last line, once the view is laid out.
 */
public class ScrollRunnable implements Runnable {
	final TextView textView;
	final int maxLineCount;

	public ScrollRunnable(TextView textView, int maxLineCount) {
		this.textView = textView;
		this.maxLineCount = maxLineCount;
	}

	@Override
	public void run() {
		Layout layout = textView.getLayout();
		// Before the view is laid out there is no Layout, and nothing scrolls.
		if (layout == null) {
			return;
		}
		int lines = textView.getLineCount();
		// getLineTop(lines) is the bottom of the last line. Example: text 600 px, view 400 px,
		// padding 10 + 10 gives 600 - 400 + 20 = 220. Text that fits clamps to 0.
		int scroll = layout.getLineTop(lines) - textView.getHeight() + textView.getCompoundPaddingTop()
				+ textView.getCompoundPaddingBottom();
		textView.scrollTo(0, scroll > 0 ? scroll : 0);
	}
}
