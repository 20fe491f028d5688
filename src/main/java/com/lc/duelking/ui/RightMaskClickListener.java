package com.lc.duelking.ui;

import android.view.View;

/**
 * Click on the guide's dim mask (right part): consumed, so nothing under the mask
 * reacts. A screen with its own guide steps puts itself on the masks instead.
 */
public class RightMaskClickListener implements View.OnClickListener {
	final BaseActivity activity;

	public RightMaskClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * The body is empty: setting this as the mask's listener is what makes the mask take the
	 * clicks.
	 */
	@Override
	public void onClick(View v) {
	}
}
