package com.lc.duelking.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Logon fields: the hint goes away while a field has the focus and comes back when it is left
 * empty.
 */
public class FocusChangeHandler implements View.OnFocusChangeListener {
	final LogonActivity activity;

	public FocusChangeHandler(LogonActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText field = (EditText) v;
		if (hasFocus) {
			field.setHint("");
		} else if (field.getText().length() == 0) {
			// Any field other than usernameEdit gets the password hint.
			field.setHint(field == activity.usernameEdit ? activity.usernameHint : activity.passwordHint);
		}
	}
}
