package com.lc.duelking.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Register fields: the hint goes away while a field has the focus and comes back when it is
 * left empty.
 */
public class FocusListener implements View.OnFocusChangeListener {
	final RegistActivity activity;

	public FocusListener(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText field = (EditText) v;
		if (hasFocus) {
			field.setHint("");
		} else if (field.getText().length() == 0) {
			// Every field gets the same hintText.
			field.setHint(activity.hintText);
		}
	}
}
