/*
 * Builds the freshman help screens in code: a centred title above a scrolling text, set as the
 * activity's entire content. The help activities call show from onCreate after super.onCreate.
 */
package com.lc.duelking.ui;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The content of the freshman help screens: a title over a scrolling text.
 */
final class FreshmanHelpPage {
	/**
	 * Private constructor, because only the static show method is used.
	 */
	private FreshmanHelpPage() {
	}

	static void show(Activity activity, String title, String text) {
		float density = activity.getResources().getDisplayMetrics().density;
		// Twelve density-independent units in pixels: at density 2.0 this gives 24 px.
		int pad = (int) (12 * density);
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(0xff1c1c24);
		page.setPadding(pad, pad, pad, pad);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTextColor(0xfff0c040);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		page.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ScrollView scroll = new ScrollView(activity);
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextSize(14);
		textView.setTextColor(0xffe0e0e0);
		textView.setPadding(0, pad, 0, 0);
		scroll.addView(textView);
		// Zero height with weight 1 gives the scroll view all the space below the title, so long
		// text scrolls inside the page.
		page.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(page);
	}
}
