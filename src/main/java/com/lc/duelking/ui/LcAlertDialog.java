package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The game's question dialog (title, message, yes/no buttons), built with its Builder; each setter
 * returns the Builder so the calls chain.
 */
public class LcAlertDialog extends AlertDialog {

	protected LcAlertDialog(Context context) {
		super(context);
	}

	/**
	 * These setters return this Builder so chains stay on it. create() still builds a platform
	 * AlertDialog, and other setters return the platform Builder.
	 */
	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		public Builder setTitle(String title) {
			super.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			super.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			super.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			super.setNegativeButton(text, listener);
			return this;
		}
	}
}
