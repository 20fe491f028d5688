/*
 * Drives the top-up list against the local server and checks that an unpaid purchase changes
 * nothing. The account's diamonds are set to 120 on the server and refreshed into the app, then
 * one of the seven packages is clicked. The app must answer with a USER_DETAIL result of 0 and the
 * unpaid toast. The balance must stay 120 in the session, on the server account and in the
 * navigation text.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNotNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;

import server.Account;

/**
 * Top-up: seven packages; choosing one goes to the pay channel, which answers unpaid; the screen
 * says so and the balance it fetches again is unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

	@BeforeClass
	public static void start() throws Exception {
		MallServerSupport.startServer();
	}

	@AfterClass
	public static void stop() {
		MallServerSupport.stopServer();
	}

	@Test
	public void aTopUpChoiceEndsUnpaidWithTheBalanceUnchanged() throws Exception {
		MallServerSupport.Recorder r = MallServerSupport.recorder("TopUpTest");
		Account account = MallServerSupport.login(r, "topupuser1");
		assumeNotNull(account);
		// Written straight into the server's account, so refreshDetail is needed before the app
		// knows it.
		account.diamonds = 120;
		MallServerSupport.refreshDetail(r);

		TopUpListActivity topUp = Robolectric.buildActivity(TopUpListActivity.class).setup().get();
		ListView list = (ListView) topUp.findViewById(R.id.activity_packagelist_view);
		assertEquals(7, list.getAdapter().getCount());
		// Clicks position 2 with a real row view from the adapter and that row's id, as a user tap
		// would supply them.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));

		// After the unpaid answer the screen fetches the balance again; that refetch is the
		// USER_DETAIL awaited here.
		assertEquals(0, MallServerSupport.await(r, ServiceReceiver.USER_DETAIL));
		assertEquals("充值未完成，卡钻未到账", ShadowToast.getTextOfLatestToast());
		assertEquals(120, PlayerSession.getInstance().getCardDiamonds());
		assertEquals(120, account.diamonds);
		assertEquals("卡钻:120", ((TextView) topUp.findViewById(R.id.naviMagicalStond)).getText().toString());
	}
}
