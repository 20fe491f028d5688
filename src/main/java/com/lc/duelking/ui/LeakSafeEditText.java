package com.lc.duelking.ui;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field its screen clears when destroyed (clear): the watchers, the text and the input
 * method's hold on it are dropped, so nothing keeps the screen alive.
 */
public class LeakSafeEditText extends EditText {
	private final List<TextWatcher> watchers = new ArrayList<TextWatcher>();

	public LeakSafeEditText(Context context) {
		super(context);
	}

	public LeakSafeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		// Tracked here so that clear can remove every watcher. The platform offers no way to list
		// them.
		watchers.add(watcher);
		super.addTextChangedListener(watcher);
	}

	@Override
	public void removeTextChangedListener(TextWatcher watcher) {
		watchers.remove(watcher);
		super.removeTextChangedListener(watcher);
	}

	public void clear() {
		// Iterates over a copy, since removeTextChangedListener also removes from watchers.
		for (TextWatcher w : new ArrayList<TextWatcher>(watchers)) {
			removeTextChangedListener(w);
		}
		setOnClickListener(null);
		setOnFocusChangeListener(null);
		setOnEditorActionListener(null);
		// Emptied after the watchers are gone, so none of them sees this change.
		setText("");
		clearFocus();
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for this field's window, if the service is there.
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}
}
