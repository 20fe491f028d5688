/*
 * Checks the card store screen against the local server: the owned cards on each of the three
 * tabs, a name search and restore, selling from the gallery page, and a restarted screen whose
 * counts match the server's. Ownership is set on the server's Account before the screen opens, so
 * the screen's first sync brings it into the local database. As in the deck test, the database
 * helper and the card singleton are released around each test and the catalogue is reloaded, with
 * the guide switched off. ids and item read the current frame's adapter entries, which the
 * assertions compare by card id.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.ui.lib.CardItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Account;

/**
 * The card store (卡库): a new account's owned cards come from the server by tab, a search finds a
 * card by name, selling two copies raises the diamonds and drops the count, and after a restart
 * the screen reads the same counts from the database as the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CardStoreTest {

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
		CardsTestSupport.releaseDatabase();
		BaseActivity.guideStep = 99; // no guide
		BaseActivity.guideShowing = false;
		CardsTestSupport.loadCatalogue();
	}

	@After
	public void tearDown() throws Exception {
		BaseActivity.guideShowing = false;
		BaseActivity.guideStep = 0;
		CardsTestSupport.releaseDatabase();
	}

	/**
	 * Collects the adapter's card ids in display order; the list is empty when the adapter has no
	 * entries.
	 */
	private static List<Integer> ids(Frame frame) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < frame.adapter.getCount(); i++) {
			ids.add(frame.adapter.getEntry(i).card.id);
		}
		return ids;
	}

	/**
	 * Returns the first entry with that id, or null, so a caller that dereferences the result
	 * fails when the card is not listed.
	 */
	private static CardItem item(Frame frame, int cardId) {
		for (int i = 0; i < frame.adapter.getCount(); i++) {
			if (frame.adapter.getEntry(i).card.id == cardId) {
				return frame.adapter.getEntry(i);
			}
		}
		return null;
	}

	@Test
	public void ownedCardsByTabSearchSellAndRestart() throws Exception {
		Account account = CardsTestSupport.login("store");
		assertNotNull(account);
		// the server decides what is owned: two copies of 102 from the mall, none in the catalogue
		account.mallCards.put(102, 2);

		// The controller is kept so this same activity can later be paused, stopped and destroyed
		// for the restart check.
		ActivityController<CardStoreFrameActivity> controller = Robolectric.buildActivity(CardStoreFrameActivity.class)
				.setup();
		final CardStoreFrameActivity store = controller.get();
		// Waits up to about 10 s for the three tabs and a filled first frame, which lists
		// monsters.
		CardsTestSupport.until("owned cards", () -> store.frameTabs.size() == 3 && store.getCurrentFrame() != null
				&& store.getCurrentFrame().adapter != null && store.getCurrentFrame().adapter.getCount() > 0);

		// monsters: the catalogue's owned ones and the mall's 102
		Frame monsters = store.getCurrentFrame();
		List<Integer> monsterIds = ids(monsters);
		assertTrue(monsterIds.toString(), monsterIds.contains(102));
		assertTrue(monsterIds.contains(109));
		// The mall's two copies of 102 show as an owned count of 2.
		assertEquals(2, item(monsters, 102).card.cardHavedNum);
		// Every entry on the monster tab must have cardType 1.
		for (int i = 0; i < monsters.adapter.getCount(); i++) {
			assertEquals(1, monsters.adapter.getEntry(i).card.cardType);
		}
		// the spell and trap tabs
		store.tabMagic.performClick();
		// run(100) lets the work posted by the tab switch finish before the current frame is read.
		CardsTestSupport.run(100);
		Frame spells = store.getCurrentFrame();
		assertTrue(spells instanceof MagicFrame);
		assertTrue(ids(spells).contains(201));
		store.tabXianjing.performClick();
		CardsTestSupport.run(100);
		// On the trap tab the first card listed must be 301; the whole id list is printed on
		// failure.
		assertEquals(ids(store.getCurrentFrame()).toString(), 301, (int) ids(store.getCurrentFrame()).get(0));
		store.tabMonster.performClick();
		CardsTestSupport.run(100);
		assertTrue(store.getCurrentFrame() instanceof MonsterFrame);

		// find one by name
		((EditText) store.findViewById(R.id.search_edit)).setText("荒原");
		// The search leaves only card 109 for this name; restore brings back the full list of more
		// than one card.
		store.findViewById(R.id.search_btn).performClick();
		assertEquals("[109]", ids(store.getCurrentFrame()).toString());
		store.findViewById(R.id.restore_btn).performClick();
		assertTrue(ids(store.getCurrentFrame()).size() > 1);

		// sell both copies of 109 (2 stars: 4 diamonds each) from the gallery page
		int diamonds = PlayerSession.getInstance().getCardDiamonds();
		for (int k = 0; k < 2; k++) {
			final Frame frame = store.getCurrentFrame();
			// The position is looked up again on each pass rather than reused, since the list may
			// change after a sale.
			int pos = ids(frame).indexOf(109);
			frame.clickListener.onItemClick(frame.gridView, null, pos, pos);
			// The grid click inflates the gallery, and the page built for the same position
			// carries the sell button.
			assertTrue(frame.inflated);
			View page = frame.adapter.getView(pos, null, frame.gallery);
			page.findViewById(R.id.btn_remcard).performClick();
			final int expected = diamonds + 4 * (k + 1);
			// The rise in diamonds and the closing of the gallery both follow the server's reply,
			// so the test waits for both.
			CardsTestSupport.until("sold", () -> PlayerSession.getInstance().getCardDiamonds() == expected
					&& !frame.inflated);
		}
		assertEquals(diamonds + 8, PlayerSession.getInstance().getCardDiamonds());
		assertEquals("卡钻:" + (diamonds + 8), ((TextView) store.findViewById(R.id.naviMagicalStond)).getText().toString());
		// With no copies left, 109 drops out of the list, and its count is 0 both in the database
		// and on the server.
		assertTrue(!ids(store.getCurrentFrame()).contains(109));
		assertEquals(0, CardBizImpl.getInstance().findCardById(109).cardHavedNum);
		assertEquals(diamonds + 8, account.diamonds);
		assertEquals(0, (int) account.cardsOwned.get(109));

		// a restart reads the database, which agrees with the server
		int monsterCount = ids(store.getCurrentFrame()).size();
		// The first screen is fully destroyed before a new one is built, so the second reads the
		// database that the sales updated.
		controller.pause().stop().destroy();
		final CardStoreFrameActivity again = Robolectric.buildActivity(CardStoreFrameActivity.class).setup().get();
		CardsTestSupport.until("cards from the database", () -> again.frameTabs.size() == 3
				&& again.getCurrentFrame() != null && again.getCurrentFrame().adapter != null
				&& again.getCurrentFrame().adapter.getCount() > 0);
		assertEquals(monsterCount, ids(again.getCurrentFrame()).size());
		// Each normal card in the database must hold the server's owned count plus its mall count,
		// with a missing entry counted as 0; card 102 gives 0 + 2 = 2.
		List cards = CardBizImpl.getInstance().queryCardBySql(CardBizImpl.SQL_SELECT_CARD_NORMAL, false);
		for (Object o : cards) {
			Card card = (Card) o;
			Integer owned = account.cardsOwned.get(card.id);
			Integer mall = account.mallCards.get(card.id);
			int server = (owned == null ? 0 : owned) + (mall == null ? 0 : mall);
			assertEquals("card " + card.id, server, card.cardHavedNum);
		}
	}
}
