/*
 * Loads card data, then builds CardBoxActivity with three card ids and checks that the item views
 * and overlay stay hidden until 2100 ms of virtual time have passed. Afterwards only the first
 * three of five item views show, the second card's detail dialog opens and closes, and close
 * finishes the activity.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lc.duelking.R;

/**
 * The card box: after the flash the granted cards show (only as many as there are), a card's
 * detail opens and closes, and close leaves the box.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBoxTest {

	@Test
	public void showsTheCardsAfterTheFlashAndTheirDetail() throws Exception {
		// Loaded before the box is built, so the ids passed in can be resolved; the detail checked
		// below belongs to id 201.
		MallServerSupport.loadCards();
		Intent intent = new Intent().putExtra(CardBoxActivity.CARDS_EXTRA, new short[] { 101, 201, 301 });
		CardBoxActivity box = Robolectric.buildActivity(CardBoxActivity.class, intent).setup().get();
		assertEquals(View.GONE, box.items[0].getVisibility());
		assertEquals(View.GONE, box.overlayView.getVisibility());

		// Virtual time only: the delayed steps run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		for (int i = 0; i < 5; i++) {
			// With three ids, positions 0 to 2 are VISIBLE and positions 3 and 4 stay GONE.
			assertEquals("card " + i, i < 3 ? View.VISIBLE : View.GONE, box.items[i].getVisibility());
		}
		assertEquals(View.VISIBLE, box.overlayView.getVisibility());

		box.items[1].performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail.isShowing());
		assertEquals("烈焰箭", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		detail.findViewById(R.id.closeButton).performClick();
		assertTrue(!detail.isShowing());

		box.findViewById(R.id.close).performClick();
		assertTrue(box.isFinishing());
	}
}
