package com.lc.duelking.ui.adpater;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one notice row (applyfriend_listitem).
 */
class ChatNotificationHolder {
	/**
	 * Only portrait and nickname; the accept or ignore choice comes from the dialog shown on tap.
	 */
	ImageView portraitImage;
	TextView nicknameText;
}
