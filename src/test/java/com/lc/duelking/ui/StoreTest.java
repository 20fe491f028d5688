/*
 * Exercises the mall screen against a local server shared by the class. The account's diamonds are
 * set to 150 in server state and pulled into the session, and each tab must list items. Buying the
 * first style pack must open CardBoxActivity with its three cards, lower both diamond counts to
 * 50, and add one to each card's owned count. The 300-diamond pack is then refused twice: by the
 * screen with a toast, and by the server with result 3 for a direct MallBiz request.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lc.duelking.R;
import com.lc.duelking.business.MallBiz;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;

import server.Account;

/**
 * The mall against the stand-in server: every tab lists packages; a style pack the diamonds cover
 * is bought (the price is taken, the card box opens with the granted cards, the card store holds
 * them); one they do not cover is refused, by the screen and by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@BeforeClass
	public static void start() throws Exception {
		MallServerSupport.startServer();
	}

	@AfterClass
	public static void stop() {
		MallServerSupport.stopServer();
	}

	@Test
	public void buysAPackageItCanAffordAndIsRefusedOneItCannot() throws Exception {
		// Cards are loaded first so findCardById can find 101, 103 and 109 when counting.
		MallServerSupport.loadCards();
		MallServerSupport.Recorder r = MallServerSupport.recorder("StoreTest");
		Account account = MallServerSupport.login(r, "mallbuyer1");
		assumeNotNull(account);
		// Set on the server account, then refreshed, so the session and the screen's own check
		// both see 150.
		account.diamonds = 150;
		MallServerSupport.refreshDetail(r);

		final StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
		final ListView list = (ListView) store.findViewById(R.id.item_list);
		// Waits for the list's first data to arrive before tabs are clicked.
		MallServerSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// The left tab is clicked last, so the list used for buying below shows that tab's
		// packages.
		int[] tabs = { R.id.top_button_middle, R.id.top_button_right, R.id.top_button_left };
		for (int tab : tabs) {
			store.findViewById(tab).performClick();
			assertTrue(((ListView) store.findViewById(R.id.item_list)).getAdapter().getCount() > 0);
		}

		// the first style pack: 3 cards for 100 diamonds
		int[] before = { haved(101), haved(103), haved(109) };
		ListView styles = (ListView) store.findViewById(R.id.item_list);
		// getView builds row 0 and performClick on it acts like tapping the first item.
		styles.getAdapter().getView(0, null, styles).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("战士卡包", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		MallServerSupport.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(store).peekNextStartedActivity() != null;
			}
		});
		Intent box = shadowOf(store).getNextStartedActivity();
		assertEquals(CardBoxActivity.class.getName(), box.getComponent().getClassName());
		assertArrayEquals(new short[] { 101, 103, 109 }, box.getShortArrayExtra(CardBoxActivity.CARDS_EXTRA));
		// 150 − 100 = 50, both in the session and on the server account.
		assertEquals(50, PlayerSession.getInstance().getCardDiamonds());
		assertEquals(50, account.diamonds);
		assertEquals(before[0] + 1, haved(101));
		assertEquals(before[1] + 1, haved(103));
		assertEquals(before[2] + 1, haved(109));

		// the second style pack costs 300: the screen refuses it
		store.onItemSelected(1002);
		AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
		second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您的卡钻不足", ShadowToast.getTextOfLatestToast());
		// and so does the server
		r.seen.clear();
		new MallBiz().requestBuyMallPkg(1002);
		// The server answers with result 3 and leaves the diamonds at 50.
		assertEquals(3, MallServerSupport.await(r, ServiceReceiver.STORE_BUY_ITEM));
		assertEquals(50, account.diamonds);
	}

	private static int haved(int id) throws Exception {
		// An absent card fails with an assertion message instead of a NullPointerException on the
		// next line.
		assertNotNull(CardBizImpl.getInstance().findCardById(id));
		return CardBizImpl.getInstance().findCardById(id).cardHavedNum;
	}
}
