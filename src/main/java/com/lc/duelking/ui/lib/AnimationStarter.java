package com.lc.duelking.ui.lib;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Starts the spinner's frame animation once the dialog's image view is attached.
 */
class AnimationStarter implements Runnable {
	private final MyProgressDialog dialog;

	AnimationStarter(MyProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		Drawable background = dialog.spinnerView.getBackground();
		// instanceof is false for null, so a spinner with no background or a static one stays
		// still and spinnerAnimation is left unchanged.
		if (background instanceof AnimationDrawable) {
			dialog.spinnerAnimation = (AnimationDrawable) background;
			dialog.spinnerAnimation.start();
		}
	}
}
