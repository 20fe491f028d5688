/*
 * Watches one field of the register form, chosen by index into the shared fields array. After each
 * edit it puts the password mask back on that field if something removed it.
 */
package com.lc.duelking.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

/**
 * Register field input: the password and confirmation fields (1, 2) always stay masked.
 */
public class InputWatcher implements TextWatcher {
	final RegistActivity activity;
	final EditText[] fields;
	final int index;

	public InputWatcher(RegistActivity activity, EditText[] fields, int index) {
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
		// Index 0 is never touched. For any higher index the mask is set only when it is missing,
		// so repeated edits do not replace it each time.
		if (index > 0 && !(fields[index].getTransformationMethod() instanceof PasswordTransformationMethod)) {
			fields[index].setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
}
