package com.lc.duelking.ui.lib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.log.GLog;
import com.lc.duelking.ui.BaseActivity;
import com.lc.duelking.ui.CardGroupListener;

/**
 * The footbar of the navi include: each button opens its root screen (the screen in front is
 * finished, as the root screens are tabs), the top-up list on top of it, or the settings dialog.
 * The button of the screen in front is shown selected.
 */
public class GuideController {
	static final String PKG = "com.lc.duelking.ui.";
	static final int[] BUTTONS = { R.id.footbar_home, R.id.footbar_card_store, R.id.footbar_card_group,
			R.id.footbar_store, R.id.footbar_friend, R.id.footbar_profile, R.id.footbar_top_up,
			R.id.footbar_settings };
	static final String[] SCREENS = { PKG + "MainHomeActivity", PKG + "CardStoreFrameActivity",
			PKG + "CardGroupActivity", PKG + "StoreActivity", PKG + "FriendActivity", PKG + "UserProfileActivity",
			PKG + "TopUpListActivity", PKG + "SettingDialog" };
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
		String current = activity.getClass().getName();
		for (int i = 0; i < BUTTONS.length; i++) {
			View button = activity.findViewById(BUTTONS[i]);
			if (button == null) {
				continue;
			}
			button.setOnClickListener(new FootbarClickListener(this, i));
			button.setSelected(SCREENS[i].equals(current));
		}
		if (listener != null) {
			listener.onGuideRefresh();
		}
	}

	void open(int index) {
		if (activity.isFinishing()) {
			return;
		}
		if (index == SETTINGS) {
			showSettings();
			return;
		}
		if (SCREENS[index].equals(activity.getClass().getName())) {
			return;
		}
		try {
			// a root screen whose issue has not brought it into the build yet stays closed
			Class.forName(SCREENS[index]);
		} catch (ClassNotFoundException e) {
			GLog.i("GuideController", 1, "screen not in the build: " + SCREENS[index]);
			return;
		}
		// the main screen's guide step 2 (卡库) goes on in the card store
		if (BaseActivity.guideShowing) {
			if (index != 1 || BaseActivity.stateNone != BaseActivity.stateTwo) {
				return;
			}
			BaseActivity.stateNone = BaseActivity.stateThree;
			activity.hideGuide(false);
		}
		Intent intent = new Intent().setClassName(activity, SCREENS[index]);
		MainApp.launchActivityMaybeFinish(activity, intent, index != TOP_UP);
	}

	private void showSettings() {
		try {
			Dialog dialog = (Dialog) Class.forName(SCREENS[SETTINGS]).getConstructor(Context.class)
					.newInstance(activity);
			// the settings dialog reads its toggles when its layout is set
			dialog.setContentView(R.layout.setting_dialog);
			dialog.show();
		} catch (Exception e) {
			GLog.i("GuideController", 1, "settings not available: " + e);
		}
	}
}
