/*
 * Sets its log tag, shows the market layout and prepares the inherited guide views, with no
 * handlers of its own.
 */
package com.lc.duelking.ui;

import android.os.Bundle;

import com.lc.duelking.R;

public class MarketActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "MarketActivity_gameking";
		setContentView(R.layout.activity_market);
		super.initGuideViews(null);
	}
 
}
