/*
 * Puts the chat text field and send button in a LinearLayout that sends their clicks, and the
 * clicks of any tool buttons handed to it, to one InputBarEventListener. The child views are found
 * in onFinishInflate. Tools arrive later through bindToolViews, and setInputTxtOnly then shows or
 * hides them. clear undoes the click wiring when the screen goes.
 */
package com.lc.duelking.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lc.duelking.R;

/**
 * The chat screen's input bar (activity_chat): the text field (input_bar_edit) and the send
 * button (input_bar_send); the screen's tool buttons (emoji, photo, clear photo) are bound to it.
 * Text only (world chat) hides the tools.
 */
public class InputBar extends LinearLayout implements View.OnClickListener {
	private EditText editText;
	private View sendButton;
	private InputBarEventListener listener;
	private View emojiButton;
	private View photoButton;
	private View clearPhotoButton;

	public InputBar(Context context) {
		super(context);
	}

	public InputBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views are looked up only here, once inflation ends; the plain constructors
		// leave them unset, so the bar has to come from a layout that holds both ids.
		editText = (EditText) findViewById(R.id.input_bar_edit);
		sendButton = findViewById(R.id.input_bar_send);
		sendButton.setOnClickListener(this);
	}

	public void setInputBarEventListener(InputBarEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Null tool views are allowed and get no listener. The fields keep them so that
	 * setInputTxtOnly and clear can reach them later.
	 */
	public void bindToolViews(Activity activity, View emoji, View photo, View clearPhoto) {
		emojiButton = emoji;
		photoButton = photo;
		clearPhotoButton = clearPhoto;
		if (emoji != null) {
			emoji.setOnClickListener(this);
		}
		if (photo != null) {
			photo.setOnClickListener(this);
		}
		if (clearPhoto != null) {
			clearPhoto.setOnClickListener(this);
		}
	}

	public void setInputTxtOnly(boolean txtOnly) {
		int v = txtOnly ? View.GONE : View.VISIBLE;
		if (emojiButton != null) {
			emojiButton.setVisibility(v);
		}
		if (photoButton != null) {
			photoButton.setVisibility(v);
		}
		// The clear-photo button is only ever hidden here. Passing false leaves it in whatever
		// state it had, so showing it again is up to the screen.
		if (txtOnly && clearPhotoButton != null) {
			clearPhotoButton.setVisibility(View.GONE);
		}
	}

	/** The typed text. */
	public String getText() {
		return editText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Without a listener every click is ignored, send included, so the typed text stays in the
		// field.
		if (listener == null) {
			return;
		}
		if (v == sendButton) {
			// The trimmed text is what gets sent: "  hi " goes out as "hi", and blank input never
			// reaches the listener. The field is emptied only when onSendText returns true.
			String text = editText.getText().toString().trim();
			if (text.length() > 0 && listener.onSendText(text)) {
				editText.setText("");
			}
		} else {
			// Any other view here is one of the bound tools, since only those and the send button
			// have this bar as their click listener.
			listener.onToolClicked(v);
		}
	}

	/** Drops the listeners (the screen is destroyed). */
	public void clear() {
		// Dropping the listener first means a click that arrives while the buttons are being
		// unhooked does nothing.
		listener = null;
		sendButton.setOnClickListener(null);
		if (emojiButton != null) {
			emojiButton.setOnClickListener(null);
		}
		if (photoButton != null) {
			photoButton.setOnClickListener(null);
		}
		if (clearPhotoButton != null) {
			clearPhotoButton.setOnClickListener(null);
		}
	}
}
