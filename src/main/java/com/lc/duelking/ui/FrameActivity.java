/*
 * Hosts Frame pages in a CardStoreViewPager: addFrame builds a Frame subclass by reflection, wires
 * it to this activity and stores it as a FramePage in frameTabs, which onCreate creates. showFrame
 * switches pages by tag and moves onHide/onShow between frames, while the lifecycle and result
 * callbacks forward to the frame of the pager's current item.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import com.lc.duelking.ui.lib.CardStoreViewPager;

import com.lc.duelking.R;

import java.util.ArrayList;
import java.util.List;

public class FrameActivity extends BaseActivity {
	protected List frameTabs = null;
	private Frame currentFrame;
	protected CardStoreViewPager viewPager;
	long pendingTime = -1;
	String pendingTag = null;

	public FrameActivity() {

	}

	/**
	 * The class needs a public no-argument constructor; any failure returns null, which addFrame
	 * still wraps in a page. Activity and context are attached before createView so the view can
	 * use them.
	 */
	public Frame createFrame(String className, Intent intent,
			CardActions callback) {
		Frame frame = null;
		try {
			Class frameClass = Class.forName(className);
			frame = (Frame) frameClass.newInstance();
		} catch (Exception e) {
			return frame;
		}
		frame.attachActivity(this);
		frame.attachContext(this);
		frame.setRootView(frame.createView(getLayoutInflater()));
		frame.handleIntent(intent);
		frame.setCallback(callback);
		return frame;
	}

	public void addFrame(int index, Class<?> cls, View headerView,
			Intent intent, CardActions callback) {
		if (viewPager == null)
			viewPager = ((CardStoreViewPager) findViewById(R.id.css_viewer));
		FramePage page = new FramePage(this, cls.getName(),
				createFrame(cls.getName(), intent, callback), headerView);
		// Index must be within 0 and the current size.
		frameTabs.add(index, page);
	}

	/**
	 * If the current page already has the tag, only onInit runs; otherwise the first matching page
	 * is selected, an unknown tag leaves the page as is, and the previous frame is cleared and
	 * hidden before the new one is shown.
	 */
	public void showFrame(String currentTag) {
		if (currentTag != null) {
			if (frameTabs.size() == 0) {
				return;
			}
			if (((FramePage) frameTabs.get(viewPager.getCurrentItem())).tag
					.equals(currentTag)) {
				Frame currentFrame = getCurrentFrame();
				currentFrame.onInit();
				return;
			} else {
				int size = frameTabs.size();
				for (int i = 0; i < size; i++) {
					if (((FramePage) frameTabs.get(i)).tag.equals(currentTag)) {
						viewPager.setCurrentItem(i, false);
						break;
					}
				}
			}
		}
		if (currentFrame != null) {
			currentFrame.clearAllSelection();
			currentFrame.onHide();
		}
		currentFrame = getCurrentFrame();
		if (currentFrame != null) {
			currentFrame.onShow();
		}
	}

	protected Frame getCurrentFrame() {
		// Assumes pager positions match frameTabs indexes.
		return viewPager == null || frameTabs.size() <= 0 ? null
				: ((FramePage) frameTabs.get(viewPager.getCurrentItem())).frame;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Frame frame = getCurrentFrame();
		if (frame != null)
			frame.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (int index = 0; index < frameTabs.size(); index++) {
			((FramePage) frameTabs.get(index)).frame
					.applyConfiguration(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameTabs = new ArrayList(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases every frame before dropping the list.
		for (int i = 0; i < frameTabs.size(); i++) {
			((FramePage) frameTabs.get(i)).frame.release();
		}
		if (frameTabs != null) {
			frameTabs.clear();
			frameTabs = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Frame currentFrame = getCurrentFrame();
		if (currentFrame != null)
			currentFrame.onHide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Frame currentFrame = getCurrentFrame();
		if (currentFrame != null)
			currentFrame.onShow();
	}

}
