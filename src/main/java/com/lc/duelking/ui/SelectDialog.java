package com.lc.duelking.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * A choice dialog in the given theme (CustomerSpinner, GameReadyActivity's deck chooser); its
 * list is added as content by the caller.
 */
public class SelectDialog extends Dialog {

	/**
	 * theme is a style resource id. No content is set here.
	 */
	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}
}
