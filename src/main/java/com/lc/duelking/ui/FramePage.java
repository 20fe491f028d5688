package com.lc.duelking.ui;

import android.view.View;

/**
 * One page of a FrameActivity's pager: the frame shown on it, the tag it is found by (the frame's
 * class name) and an optional header view.
 */
public class FramePage {
	/**
	 * These fields are public and not final, so a holder of the page can swap its tag, frame or
	 * header.
	 */
	public String tag;
	public Frame frame;
	public View header;
	final FrameActivity activity;

	public FramePage(FrameActivity activity, String tag, Frame frame, View header) {
		this.activity = activity;
		this.tag = tag;
		this.frame = frame;
		this.header = header;
	}
}
