package com.lc.duelking.ui.adpater;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one chat row (world_message_left / world_message_right).
 */
class ChatWorldMessageHolder {
	/**
	 * One holder serves both the left and the right row layouts.
	 */
	ProgressBar sendingBar;
	ImageView headImage;
	ImageView failImage;
	TextView nameText;
	TextView timeText;
	TextView contentText;
}
