/*
 * Drives the deck screen and the card store under Robolectric against the local server that
 * CardsTestSupport starts once per class, and checks each change in three places: the activity's
 * fields, CardBizImpl's database and the server's Account. setUp releases the database helper and
 * the card singleton before it loads the catalogue, and tearDown releases them again, so each test
 * starts from a first-start database with the guide switched off. The main test runs its steps in
 * order: remove a card from deck 1, add it back from the store's gallery, fail to buy deck 2 and
 * then buy it, and switch to deck 2. swipeOnTheGridEndsItsPress tests GestureSelectGridView alone,
 * without the server.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.lc.duelking.R;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.ui.lib.CardItem;
import com.lc.duelking.ui.lib.GestureSelectGridView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Account;

/**
 * The card groups (卡组): deck 1 holds 40 cards; one taken out leaves 39 here and on the server,
 * and one put back from the card store makes 40 again; deck 2 is refused without 2000 diamonds
 * and bought with them, then becomes the default deck.
 */
@RunWith(RobolectricTestRunner.class)
public class CardGroupTest {

	/**
	 * Runs once per class; if another process holds the port, startServer waits about two minutes
	 * for it and then fails.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		CardsTestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		CardsTestSupport.stopServer();
	}

	@Before
	public void setUp() throws Exception {
		// Releasing first makes the catalogue load into a new helper and a new CardBizImpl instead
		// of ones bound to an earlier test's files.
		CardsTestSupport.releaseDatabase();
		BaseActivity.guideStep = 99; // no guide
		BaseActivity.guideShowing = false;
		CardsTestSupport.loadCatalogue();
	}

	@After
	public void tearDown() throws Exception {
		BaseActivity.guideShowing = false;
		// Puts the static guide state back to step 0 for test classes that do not set it
		// themselves.
		BaseActivity.guideStep = 0;
		CardsTestSupport.releaseDatabase();
	}

	/**
	 * Counts the server's ids in the given deck, skipping every entry equal to 140, so a deck
	 * holding 40 such ids gives 40 and gives 39 after one removal.
	 */
	private static int serverCommons(Account account, int group) {
		int n = 0;
		for (Integer id : account.cardGroups.get(group)) {
			if (id != 140) {
				n++;
			}
		}
		return n;
	}

	/**
	 * While deck 2 is unopened, a click on its tab is expected to show the buy dialog;
	 * getLatestDialog returns the newest dialog, so each call hands back the dialog that click
	 * just built.
	 */
	private static AlertDialog buyDialog(CardGroupActivity groups) {
		groups.findViewById(R.id.card_group_tab2).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void swipeOnTheGridEndsItsPress() {
		// A plain Activity hosts the grid, so only GestureSelectGridView's own touch handling is
		// exercised.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GestureSelectGridView grid = new GestureSelectGridView(activity);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		activity.setContentView(grid);
		// Idling lets layout run so the grid has child views before the touches arrive;
		// getChildAt(0) at the end depends on this.
		shadowOf(Looper.getMainLooper()).idle();
		final boolean[] longPressed = { false };
		grid.setOnItemLongClickListener((parent, view, position, id) -> longPressed[0] = true);
		// The finger goes down at x=5, moves to x=300 by 10 ms and lifts at 20 ms: a horizontal
		// swipe, neither a tap nor a hold.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 5, 0));
		// A full second of looper time gives any pending long-press callback the chance to fire;
		// the test then requires that no long click happened and that the first child is not
		// pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(longPressed[0] || grid.getChildAt(0).isPressed());
	}

	@Test
	public void fillRemoveBuyAndSetDefault() throws Exception {
		// login returns null when this process started no server, and the server-side checks below
		// need the account.
		final Account account = CardsTestSupport.login("groups");
		assertNotNull(account);
		final CardBizImpl cardBiz = CardBizImpl.getInstance();

		final CardGroupActivity groups = Robolectric.buildActivity(CardGroupActivity.class).setup().get();
		// Deck loading is asynchronous, so until pumps the main looper for up to about 10 s, until
		// loading has ended with cards present.
		CardsTestSupport.until("deck 1", () -> !groups.isLoading && groups.groupCardCount > 0);
		assertEquals(1, groups.currentGroup);
		assertEquals(40, groups.groupCardCount);
		// 40 cards, no empty place (capacity 40), the add-capacity cell last
		assertEquals(41, groups.cardGroupCards.size());
		assertEquals(-1, ((CardItem) groups.cardGroupCards.get(40)).card.id);
		// Deck 2 starts unopened in the local database, which is why its tab later asks for a
		// purchase.
		assertFalse(cardBiz.checkCurrentCardGroupOpend(2));

		// take the first card out: long press, then the edit panel's action
		final int removedId = ((CardItem) groups.cardGroupCards.get(0)).card.id;
		// The listener is called directly, with a null view at position 0; run(100) then lets the
		// main looper handle whatever the long press posts.
		groups.cardGroupGrid.getOnItemLongClickListener().onItemLongClick(groups.cardGroupGrid, null, 0, 0);
		CardsTestSupport.run(100);
		assertTrue(groups.inSelectMode);
		assertEquals(View.VISIBLE, groups.editPanel.getVisibility());
		// The edit panel's text button removes the selected card; the screen count, the local
		// deck, the server deck and the panel's visibility are each checked afterwards.
		groups.findViewById(R.id.card_group_edit_text).performClick();
		CardsTestSupport.until("removed", () -> groups.groupCardCount == 39);
		assertEquals(39, cardBiz.findCommonCardByCardGroup(1).size());
		assertEquals(39, serverCommons(account, 1));
		assertEquals(View.GONE, groups.editPanel.getVisibility());
		// an empty place now stands where the card was
		assertEquals(-2, ((CardItem) groups.cardGroupCards.get(39)).card.id);

		// fill deck 1 again from the card store's gallery page
		final CardStoreFrameActivity store = Robolectric.buildActivity(CardStoreFrameActivity.class).setup().get();
		// The store has three tabs, and the first frame shown lists monsters; its adapter fills
		// only after the owned cards arrive.
		CardsTestSupport.until("card store", () -> store.frameTabs.size() == 3 && store.getCurrentFrame() != null
				&& store.getCurrentFrame().adapter != null && store.getCurrentFrame().adapter.getCount() > 0);
		final Frame monsters = store.getCurrentFrame();
		int pos = -1;
		// Scans every entry and keeps the last match; pos stays -1 if the removed card is not
		// listed as owned.
		for (int i = 0; i < monsters.adapter.getCount(); i++) {
			if (monsters.adapter.getEntry(i).card.id == removedId) {
				pos = i;
			}
		}
		assertTrue("card " + removedId + " is owned again", pos >= 0);
		// The grid click opens the gallery, and the page for the same position is built from the
		// adapter so its add button can be pressed.
		monsters.clickListener.onItemClick(monsters.gridView, null, pos, pos);
		monsters.adapter.getView(pos, null, monsters.gallery).findViewById(R.id.btn_addcard).performClick();
		// The add is complete once the server deck holds 40 and the gallery page has closed
		// (inflated is false).
		CardsTestSupport.until("added", () -> serverCommons(account, 1) == 40 && !monsters.inflated);
		assertEquals(40, cardBiz.findCommonCardByCardGroup(1).size());
		// The deck screen is not told about the add, so loadCardGroup is called to reread deck 1
		// from the database.
		groups.loadCardGroup();
		assertEquals(40, groups.groupCardCount);

		// deck 2 costs 2000 diamonds: refused with the new account's 100
		AlertDialog dialog = buyDialog(groups);
		// A new account's 100 diamonds fall short of the 2000 price, so the positive button brings
		// the refusal toast and nothing changes locally or on the server.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CardsTestSupport.until("refused", () -> "卡钻不足，无法购买卡组".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cardBiz.checkCurrentCardGroupOpend(2));
		assertEquals(1, account.openedCardGroups);
		assertEquals(1, groups.currentGroup);

		// bought with enough
		account.diamonds = 2500;
		// The server's Account was set to 2500 directly, so after the purchase 2500 - 2000 = 500
		// must appear both on the server and in PlayerSession.
		dialog = buyDialog(groups);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CardsTestSupport.until("bought", () -> "购买卡组成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(cardBiz.checkCurrentCardGroupOpend(2));
		assertEquals(2, account.openedCardGroups);
		assertEquals(500, account.diamonds);
		assertEquals(500, PlayerSession.getInstance().getCardDiamonds());
		assertEquals(2, PlayerSession.getInstance().getOpenedCardGroupCount());

		// deck 2 becomes the default deck
		groups.findViewById(R.id.card_group_tab2).performClick();
		// Now that deck 2 is open, a click on its tab switches to it at once and makes it the
		// default; it holds 0 cards.
		assertEquals(2, groups.currentGroup);
		assertEquals(2, PlayerSession.getInstance().getDefaultCardGroup());
		assertEquals(0, groups.groupCardCount);
		// The default reaches the server and the database asynchronously, so each is waited for on
		// its own.
		CardsTestSupport.until("default on the server", () -> account.defaultCardGroup == 2);
		CardsTestSupport.until("default in the database", () -> cardBiz.getDefaultCardGroup().cardGroupId == 2);
		// Switching decks leaves deck 1's 40 cards in the database.
		List commons = cardBiz.findCommonCardByCardGroup(1);
		assertEquals(40, commons.size());
	}
}
