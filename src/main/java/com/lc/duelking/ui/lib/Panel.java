/*
 * A drawer layout that finds its handle and content after inflation and toggles the content
 * between VISIBLE and GONE on each handle click. openPanel and closePanel only act on a real
 * change of state, so the listener hears each change once. A Panel built in code is never
 * inflated, so it has no handle or content, and opening only flips the flag and notifies.
 */
package com.lc.duelking.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lc.duelking.R;

/**
 * A sliding drawer: the handle (child panel_button, else the first child) opens and closes the
 * content (child panel_content, else the second child), which starts closed. The listener is told
 * of each change.
 */
public class Panel extends LinearLayout implements View.OnClickListener {
	private View handle;
	private View content;
	private boolean open = false;
	private OnPanelListener panelListener;

	public Panel(Context context) {
		super(context);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(R.id.panel_button);
		content = findViewById(R.id.panel_content);
		// The id lookups run first, and the child positions are used only when an id is absent.
		if (handle == null && getChildCount() > 0) {
			handle = getChildAt(0);
		}
		if (content == null && getChildCount() > 1) {
			content = getChildAt(1);
		}
		if (handle != null) {
			handle.setOnClickListener(this);
		}
		if (content != null) {
			// Hiding the content here keeps the view in line with open starting as false.
			content.setVisibility(View.GONE);
		}
	}

	public void setOnPanelListener(OnPanelListener listener) {
		this.panelListener = listener;
	}

	public boolean isOpen() {
		return open;
	}

	public void openPanel() {
		// A repeated open returns early, so the listener is not told twice.
		if (open) {
			return;
		}
		open = true;
		// With no content, the state still flips and the listener is still told.
		if (content != null) {
			content.setVisibility(View.VISIBLE);
		}
		if (panelListener != null) {
			panelListener.onPanelOpened(this);
		}
	}

	public void closePanel() {
		if (!open) {
			return;
		}
		open = false;
		if (content != null) {
			content.setVisibility(View.GONE);
		}
		if (panelListener != null) {
			panelListener.onPanelClosed(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (open) {
			closePanel();
		} else {
			openPanel();
		}
	}
}
