package com.lc.duelking.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The quick match's waiting dialog: a spinner and the seconds spent matching. It can be cancelled
 * (back on the room screen) until a match is found; prepareCancel stops the timer first.
 */
public class MatchingDialog extends Dialog implements Runnable {
	final RoomActivity activity;
	/**
	 * Bound to the thread that creates the dialog, so ticks run there and can update the text
	 * view.
	 */
	private final Handler timerHandler = new Handler();
	private TextView timeText;
	private int seconds = 0;
	private boolean matched = false;
	private boolean running = false;

	public MatchingDialog(Context context, RoomActivity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(getContext()));
		TextView title = new TextView(getContext());
		title.setText("正在匹配对手…");
		title.setTextColor(Color.WHITE);
		layout.addView(title);
		timeText = new TextView(getContext());
		timeText.setTextColor(Color.WHITE);
		layout.addView(timeText);
		setContentView(layout);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
		}
		// Shows the count, 0 at first, before the first tick.
		showTime();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every show. The running flag keeps a second show from starting a second
		// tick chain, and nothing starts after a match.
		if (!running && !matched) {
			running = true;
			timerHandler.postDelayed(this, 1000);
		}
	}

	/** one second more */
	public void run() {
		// Ends the chain once prepareCancel has cleared the flag.
		if (!running) {
			return;
		}
		// Each tick reposts itself a second later, so after three ticks the text shows 3.
		seconds++;
		showTime();
		timerHandler.postDelayed(this, 1000);
	}

	private void showTime() {
		if (timeText != null) {
			timeText.setText("已等待 " + seconds + " 秒");
		}
	}

	/** false once a match was found */
	public boolean canCancel() {
		return !matched;
	}

	/** Stops the timer before the dialog is cancelled. */
	public void prepareCancel() {
		// seconds is not reset, so a later onStart without a match resumes counting from it.
		running = false;
		timerHandler.removeCallbacks(this);
	}

	/** A match was found: the dialog can no longer be cancelled. */
	public void matched() {
		matched = true;
		prepareCancel();
	}

	@Override
	public void dismiss() {
		// Every way of closing stops the timer, so no tick stays posted holding this dialog.
		prepareCancel();
		super.dismiss();
	}
}
