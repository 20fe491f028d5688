/*
 * Keeps the logon screen's password field masked: one watcher is made per field, and after each
 * edit it checks whether it watches index 1 and puts the shared password mask back if that field
 * no longer has one.
 */
package com.lc.duelking.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Logon field input: the password field (index 1) always stays masked.
 */
public class TextWatchListener implements TextWatcher {
	final LogonActivity activity;
	final EditText[] fields;
	final int index;

	public TextWatchListener(LogonActivity activity, EditText[] fields, int index) {
		this.activity = activity;
		this.fields = fields;
		this.index = index;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The mask is set again only when it is missing, so ordinary typing does not call
		// setTransformationMethod; fields at other indexes are left alone.
		if (index == 1 && !(fields[1].getTransformationMethod() instanceof PasswordTransformationMethod)) {
			fields[1].setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
