package com.lc.duelking.ui.lib;

import android.content.Intent;
import android.view.View;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.ui.BaseActivity;
import com.lc.duelking.ui.CardGroupActivity;
import com.lc.duelking.ui.CardGroupListener;
import com.lc.duelking.ui.CardStoreFrameActivity;
import com.lc.duelking.ui.FriendActivity;
import com.lc.duelking.ui.MainHomeActivity;
import com.lc.duelking.ui.SettingDialog;
import com.lc.duelking.ui.StoreActivity;
import com.lc.duelking.ui.TopUpListActivity;
import com.lc.duelking.ui.UserProfileActivity;

/**
 * The footbar of the navi include: each button opens its root screen (the screen in front is
 * finished, as the root screens are tabs), the top-up list on top of it, or the settings dialog.
 * The button of the screen in front is shown selected.
 */
public class GuideController {
	/**
	 * BUTTONS and SCREENS are parallel: the button at index i opens SCREENS[i]. TOP_UP and
	 * SETTINGS index both arrays, so reordering one means reordering the other.
	 */
	static final int[] BUTTONS = { R.id.footbar_home, R.id.footbar_card_store, R.id.footbar_card_group,
			R.id.footbar_store, R.id.footbar_friend, R.id.footbar_profile, R.id.footbar_top_up,
			R.id.footbar_settings };
	static final Class<?>[] SCREENS = { MainHomeActivity.class, CardStoreFrameActivity.class,
			CardGroupActivity.class, StoreActivity.class, FriendActivity.class, UserProfileActivity.class,
			TopUpListActivity.class, SettingDialog.class };
	/** index of the top-up list: opened over the current screen, which stays */
	static final int TOP_UP = 6;
	/** index of the settings dialog */
	static final int SETTINGS = 7;

	final BaseActivity activity;
	final CardGroupListener listener;

	public GuideController(BaseActivity activity, CardGroupListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void refresh() {
		for (int i = 0; i < BUTTONS.length; i++) {
			View button = activity.findViewById(BUTTONS[i]);
			// A screen whose layout lacks a button skips it; the other buttons are still wired.
			if (button == null) {
				continue;
			}
			button.setOnClickListener(new FootbarClickListener(this, i));
			// This compares the exact class, so a subclass of a root screen shows no button
			// selected.
			button.setSelected(SCREENS[i] == activity.getClass());
		}
		if (listener != null) {
			listener.onGuideRefresh();
		}
	}

	void open(int index) {
		// Clicks while the screen is finishing are dropped, so one tap cannot start two screens.
		if (activity.isFinishing()) {
			return;
		}
		// This is checked before the SCREENS lookup because SettingDialog is not an activity and
		// is never started by an intent.
		if (index == SETTINGS) {
			showSettings();
			return;
		}
		// Tapping the button of the screen in front does nothing.
		if (SCREENS[index] == activity.getClass()) {
			return;
		}
		// the main screen's guide step 2 (卡库) goes on in the card store; from the card store's sell
		// hint (step 4) 主页 leads back to the main screen, which goes on from step 8 (联网决斗场)
		if (BaseActivity.guideShowing) {
			// While the guide shows, only these two moves are allowed. Every other button is
			// ignored until the guide is hidden.
			if (index == 1 && BaseActivity.guideStep == BaseActivity.stateTwo) {
				BaseActivity.guideStep = BaseActivity.stateThree;
			} else if (index == 0 && BaseActivity.guideStep == BaseActivity.stateFour) {
				BaseActivity.guideStep = BaseActivity.stateEight;
			} else {
				return;
			}
			activity.hideGuide(false);
		}
		Intent intent = new Intent(activity, SCREENS[index]);
		// The third argument is true for every screen but the top-up list, so root screens replace
		// the current one and the top-up list is stacked over it.
		MainApp.launchActivityMaybeFinish(activity, intent, index != TOP_UP);
	}

	private void showSettings() {
		SettingDialog dialog = new SettingDialog(activity);
		// the settings dialog reads its toggles when its layout is set
		dialog.setContentView(R.layout.setting_dialog);
		dialog.show();
	}
}
