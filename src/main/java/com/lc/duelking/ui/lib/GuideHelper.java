package com.lc.duelking.ui.lib;

import android.view.View;

import com.lc.duelking.R;
import com.lc.duelking.ui.BaseActivity;
import com.lc.duelking.ui.CardGroupListener;

/**
 * The guide's targets on the current screen: the footbar's card store button (卡库), which the
 * main screen's second guide step highlights.
 */
public class GuideHelper {
	final BaseActivity activity;
	final CardGroupListener listener;
	/** the view whose screen position places the guide step */
	public View locationView = null;
	/** the view the guide step highlights */
	public View guideTarget = null;

	public GuideHelper(BaseActivity activity, CardGroupListener listener) {
		this.activity = activity;
		this.listener = listener;
		// This is null when the current layout has no footbar card store button; both fields then
		// stay null.
		guideTarget = activity.findViewById(R.id.footbar_card_store);
		// The same view both places the guide step and is highlighted by it.
		locationView = guideTarget;
	}
}
