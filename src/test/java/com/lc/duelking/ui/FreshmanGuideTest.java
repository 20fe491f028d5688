/*
 * Checks the freshman guide screens under Robolectric without a server. The entry screen's three
 * buttons must each start the matching screen, the card guide must list three entries whose image
 * opens a dialog of kinds, and the introduction and card model screens must show their titles.
 * setUp switches the first-run guide off so it cannot appear during setup, and tearDown resets the
 * step. text gathers the visible text of a view tree for the startsWith and contains checks, and a
 * separate test feeds touch events to CardGuideEntranceListView directly.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.ui.lib.CardGuideEntranceListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The freshman guide: its three buttons open the card guide, the introduction and the card
 * model pages; the card guide's image opens the list of that kind of card.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshmanGuideTest {

	@Before
	public void setUp() {
		BaseActivity.guideStep = 99; // no guide
		BaseActivity.guideShowing = false;
	}

	@After
	public void tearDown() {
		BaseActivity.guideStep = 0;
	}

	/**
	 * Returns a TextView's text; for any other view it joins the text of all descendants depth
	 * first, so a view with no text inside gives an empty string.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	@Test
	public void cardGuideListTakesAVerticalDrag() {
		CardGuideEntranceListView list = new CardGuideEntranceListView(Robolectric.buildActivity(Activity.class).get());
		// Down at (10,10), then a move to (12,100): 90 pixels down but only 2 across, so the list
		// must intercept the move as a vertical drag.
		list.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(list.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 12, 100, 0)));
	}

	@Test
	public void buttonsGuideListAndHelpPages() {
		FreshmanActivity freshman = Robolectric.buildActivity(FreshmanActivity.class).setup().get();
		// Buttons and screens are paired by index; getNextStartedActivity consumes each intent, so
		// every pass sees only the one its own click started.
		int[] buttons = { R.id.button_card_guide, R.id.button_introduction, R.id.button_card_model };
		Class[] screens = { FreshmanCardGuideActivity.class, FreshmanIntroductionActivity.class,
				FreshmanCardModelActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			freshman.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(freshman).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}

		FreshmanCardGuideActivity guide = Robolectric.buildActivity(FreshmanCardGuideActivity.class).setup().get();
		ListView list = (ListView) guide.findViewById(R.id.listview_card_guide);
		assertEquals(3, list.getAdapter().getCount());
		// the monster entry (second): its image opens the list of monster kinds
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(text(row).startsWith("游戏中不同种类的怪兽卡"));
		((ViewGroup) row).getChildAt(0).performClick();
		assertNotNull(guide.guideDialog);
		assertTrue(guide.guideDialog.isShowing());
		assertEquals(guide.guideDialog, ShadowDialog.getLatestDialog());
		ListView kinds = (ListView) guide.guideDialog.findViewById(R.id.d_freshman_card_guide_entrance_list);
		// The dialog's list holds four monster kinds, the first starting with the text checked
		// next.
		assertEquals(4, kinds.getAdapter().getCount());
		assertTrue(text(kinds.getAdapter().getView(0, null, kinds)).startsWith("普通怪兽"));

		FreshmanIntroductionActivity intro = Robolectric.buildActivity(FreshmanIntroductionActivity.class).setup().get();
		assertTrue(text(intro.getWindow().getDecorView()).contains("玩法简介"));
		FreshmanCardModelActivity model = Robolectric.buildActivity(FreshmanCardModelActivity.class).setup().get();
		assertTrue(text(model.getWindow().getDecorView()).contains("卡牌样式说明"));
	}
}
