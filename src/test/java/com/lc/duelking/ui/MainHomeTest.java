/*
 * Checks the main screen's footbar buttons and its back button, with the guide switched off and no
 * server started. Each footbar button must start its named screen, and each test builds its own
 * MainHomeActivity. resetGuide puts the static guide state back after every test.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lc.duelking.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: footbar navigation, the exit question on back (the first-run guide: DuelScreenTest). */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

	@After
	public void resetGuide() {
		BaseActivity.guideShowing = false;
		BaseActivity.guideStep = 0;
	}

	@Test
	public void footbarOpensTheRootScreens() {
		BaseActivity.guideStep = 99; // no guide
		BaseActivity.guideShowing = false;
		int[] ids = { R.id.footbar_card_store, R.id.footbar_card_group, R.id.footbar_store, R.id.footbar_friend,
				R.id.footbar_profile, R.id.footbar_top_up };
		String[] screens = { "CardStoreFrameActivity", "CardGroupActivity", "StoreActivity", "FriendActivity",
				"UserProfileActivity", "TopUpListActivity" };
		// Buttons and class names are paired by index; the top-up button at index 5 is the only
		// one expected to leave home running, as the isFinishing check asserts.
		for (int i = 0; i < ids.length; i++) {
			// root screens are tabs: the screen in front is finished, so each button gets a fresh one
			MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
			// On a new main screen the home button starts out selected.
			assertTrue(home.findViewById(R.id.footbar_home).isSelected());
			home.findViewById(ids[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertNotNull(screens[i], next);
			assertEquals("com.lc.duelking.ui." + screens[i], next.getComponent().getClassName());
			assertEquals(i != 5, home.isFinishing());
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		BaseActivity.guideStep = 99;
		BaseActivity.guideShowing = false;
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// The negative button answers the exit question with no: once the looper idles, the dialog
		// must be gone and home must not be finishing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
	}
}
