// Stand-in for the "lianliankan" tile-matching mini-game (com.lilgame.lianliankan), an outside game that is not available: a plain screen saying so.
package com.lilgame.lianliankan;

import android.app.Activity;
import android.os.Bundle;

import com.lc.duelking.R;

/** The mini-game the main screen starts: shows only the sentence of what it stands in for. */
public class LianliankanActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lianliankan);
	}
}
