/*
 * Four independent Robolectric checks of side screens: the home screen's mini-game button leads to
 * LianliankanActivity, two CustomerSpinner instances keep separate text, MarketActivity reaches a
 * content view, and CommonActivity of type 10001 shows its hint and its first button's toast. Only
 * the first test touches the static guide fields of BaseActivity, and it puts guideStep back to 0
 * when it ends.
 */
package com.lc.duelking.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.ui.BaseActivity;
import com.lc.duelking.ui.CommonActivity;
import com.lc.duelking.ui.CustomerSpinner;
import com.lc.duelking.ui.MainHomeActivity;
import com.lc.duelking.ui.MarketActivity;
import com.lilgame.lianliankan.LianliankanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The small screens: the mini-game button, the market, the common screen of type 10001. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
	@Test
	public void miniGameButtonOpensTheStandIn() {
		// Set before the home screen is built, since the fields are static and read by the
		// activity during setup.
		BaseActivity.guideStep = 99; // no guide
		BaseActivity.guideShowing = false;
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		home.findViewById(R.id.lianliankan).performClick();
		// The click's intent is only recorded by the shadow, not launched, so the game activity is
		// built from it by hand below.
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LianliankanActivity.class.getName(), next.getComponent().getClassName());
		// Building from the recorded intent gives the activity the same extras it would get when
		// started from the button.
		LianliankanActivity game = Robolectric.buildActivity(LianliankanActivity.class, next).setup().get();
		TextView text = game.findViewById(R.id.lianliankan_text);
		assertTrue(text.getText().toString().startsWith("Stand-in for the lianliankan mini-game"));
		BaseActivity.guideStep = 0;
	}

	@Test
	public void twoSpinnersKeepTheirOwnText() {
		CustomerSpinner level = new CustomerSpinner(RuntimeEnvironment.getApplication(), null);
		CustomerSpinner team = new CustomerSpinner(RuntimeEnvironment.getApplication(), null);
		level.setText("等级");
		team.setText("战队");
		// Only the first spinner is read after the second was given text, so shared text between
		// instances would show up here as "战队".
		assertEquals("等级", level.getText());
	}

	@Test
	public void marketOpens() {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		// The framework's content view exists only once setup has attached the layout.
		assertNotNull(market.findViewById(android.R.id.content));
	}

	@Test
	public void commonScreenOfType10001() {
		// The "activity_type" extra selects which variant of the common screen is laid out.
		Intent intent = new Intent().putExtra("activity_type", 10001);
		CommonActivity common = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
		assertEquals("战队ID", ((EditText) common.findViewById(R.id.edit_id)).getHint().toString());
		common.findViewById(R.id.common_btn_1).performClick();
		assertEquals("ACTIVITY_1:menuBtn1", ShadowToast.getTextOfLatestToast());
	}
}
