/*
 * Loads the shipped catalogue through SystemBizImpl into a fresh ORMLite database for each test,
 * then checks CardBizImpl's queries over it. These cover counts by type, the starter group's
 * make-up and order, default group switching, group replies, a schema upgrade and sell values.
 * Static fields in MainApp, OpenHelperManager and CardBizImpl are reset by reflection, so every
 * test gets a new helper and a new CardBizImpl singleton.
 */
package com.lc.duelking.business.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lc.duelking.MainApp;
import com.lc.duelking.database.DatabaseHelper;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.database.entity.CardGroup;
import com.lc.duelking.database.entity.TypeEnum;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.ui.lib.CardItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The local card data the screens and the duel rest on: the shipped catalogue, the starter deck
 * and the queries over them. A plain Application stands in for MainApp, whose context is set
 * directly, so only the data layer runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardBizImplTest {

	private CardBizImpl cardBiz;
	private boolean loaded;

	@Before
	public void setUp() throws Exception {
		// MainApp's context is set before any data code asks for it, because the app runs as a
		// plain Application.
		setStatic(MainApp.class, "appContext", RuntimeEnvironment.getApplication());
		// Clearing the helper before loading makes the load below build its own helper instead of
		// reusing one from an earlier test.
		releaseDatabase();
		SystemBizImpl systemBiz = new SystemBizImpl();
		// The listener only sets a flag, which the first test reads to see that loading finished
		// before setUp returned.
		systemBiz.setSystemDataLoadListener(() -> loaded = true);
		systemBiz.loadSystemData();
		cardBiz = CardBizImpl.getInstance();
	}

	@After
	public void tearDown() throws Exception {
		releaseDatabase();
	}

	/**
	 * Each test has its own files: the next getHelper opens a new helper on them. The old helper is
	 * left open, for singletons of other tests that still hold it.
	 */
	private static void releaseDatabase() throws Exception {
		// With helper null and the count 0, OpenHelperManager treats the next getHelper as the
		// first one.
		setStatic(OpenHelperManager.class, "helper", null);
		setStatic(OpenHelperManager.class, "instanceCount", 0);
		setStatic(CardBizImpl.class, "instance", null);
	}

	@Test
	public void importDataLoadsTheCatalogueOnceAndTheStarterDeck() throws Exception {
		assertTrue(loaded);
		int[] all = cardBiz.findCardNumOrderBy(CardBizImpl.ORDER_BY_CARDTYPE);
		// The first element of the by-type count holds 29, the number of catalogue rows loaded.
		assertEquals(29, all[0]);
		assertEquals(6, cardBiz.getNewCardList().size());
		// Group 1 starts with 40 common cards, the lower bound checked in the deck-size test.
		assertEquals(40, cardBiz.findCommonCardByCardGroup(1).size());

		// The asset guards each row, so a second import adds nothing.
		new SystemBizImpl().importData();
		assertEquals(29, cardBiz.findCardNumOrderBy(CardBizImpl.ORDER_BY_CARDTYPE)[0]);
		assertEquals(40, cardBiz.findCommonCardByCardGroup(1).size());
		assertEquals(1, cardBiz.findRongheCardByCardGroup(1).size());
	}

	@Test
	public void commonCardsComeMonstersThenSpellsThenTraps() throws Exception {
		List cards = cardBiz.findCommonCardByCardGroup(1);
		int last = 0;
		int[] perType = new int[4];
		for (Object o : cards) {
			Card card = (Card) o;
			// cardType must not go down along the list, which proves the grouping by type.
			assertTrue(card.cardType >= last);
			last = card.cardType;
			// perType has four entries, so a cardType above 3 would throw here.
			perType[card.cardType]++;
			// GameBiz sends the deck as short ids.
			assertEquals(card.id, (short) card.id);
		}
		// 32 + 5 + 3 = 40, the group's full common count.
		assertEquals(32, perType[TypeEnum.Guaishou.getIndex()]);
		assertEquals(5, perType[TypeEnum.Mofa.getIndex()]);
		assertEquals(3, perType[TypeEnum.XIanjing.getIndex()]);

		Card fusion = (Card) cardBiz.findRongheCardByCardGroup(1).get(0);
		assertEquals(2, fusion.secondaryType);
	}

	@Test
	public void deckSizeChecksSeeAFullDefaultDeckAndAnEmptySecondGroup() throws Exception {
		CardGroup group = cardBiz.getDefaultCardGroup();
		assertEquals(1, group.cardGroupId);
		// Group 2 counts as opened and group 3 does not.
		assertTrue(cardBiz.checkCurrentCardGroupOpend(2));
		assertFalse(cardBiz.checkCurrentCardGroupOpend(3));
		int size = cardBiz.findCommonCardByCardGroup(group.cardGroupId).size();
		// A usable deck holds between 40 and 80 common cards.
		assertTrue(size >= 40 && size <= 80);
		assertEquals(0, cardBiz.findCommonCardByCardGroup(2).size());

		// A group reply adds at most three copies of one common card; the rest stay owned.
		int owned = cardBiz.findCardById(103).cardHavedNum;
		CardChangeEntry entry = new CardChangeEntry();
		entry.cardId = 103;
		entry.cardNum = 4;
		List entries = new ArrayList();
		entries.add(entry);
		cardBiz.setCardGroupInfo(entries, 2);
		assertEquals(3, cardBiz.findCommonCardByCardGroup(2).size());
		// 4 copies were asked for and 3 placed, so cardHavedNum rises by 4 - 3 = 1.
		assertEquals(owned + 1, cardBiz.findCardById(103).cardHavedNum);
	}

	@Test
	public void aNewDefaultGroupClearsTheOldOneWhicheverComesFirst() throws Exception {
		cardBiz.setDefaultCardGroup(2);
		// Setting 2 first and then 1 checks that the later call clears the earlier default.
		cardBiz.setDefaultCardGroup(1);
		assertEquals(1, cardBiz.getDefaultCardGroup().cardGroupId);
		assertEquals(0, cardBiz.findCardGroupById(2).isDefault);
	}

	@Test
	public void anUpgradeGivesTheTablesTheColumnsOfTheEntities() throws Exception {
		// The database file is opened directly so the card table can be replaced by one with only
		// an id column.
		SQLiteDatabase old = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("duelking.db").getPath(), null, 0);
		old.execSQL("drop table card");
		old.execSQL("create table card (id integer primary key)");
		// Version 8 makes the next helper run its upgrade path on this file.
		old.setVersion(8);
		old.close();
		// Without this reset, getHelper would return the old helper and never see the changed
		// version.
		releaseDatabase();
		DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(),
				DatabaseHelper.class);
		// A query on ygoID only works if the upgrade added that column back; the result is 0 rows,
		// not an error.
		assertEquals(0, helper.getCardDao().queryForEq("ygoID", "0").size());
	}

	@Test
	public void sellValueIsTwiceTheStarsOrTwelve() throws Exception {
		CardItem monster = new CardItem();
		monster.card = cardBiz.findCardById(101);
		CardItem spell = new CardItem();
		spell.card = cardBiz.findCardById(201);
		CardItem trap = new CardItem();
		trap.card = cardBiz.findCardById(301);
		// Card 101 has power 4, and 2 x 4 = 8; spells and traps sell for a flat 12.
		assertEquals(8, cardBiz.getMoney(monster));
		assertEquals(12, cardBiz.getMoney(spell));
		assertEquals(12, cardBiz.getMoney(trap));
		List items = new ArrayList();
		items.add(monster);
		items.add(spell);
		items.add(trap);
		// 8 + 12 + 12 = 32, the sum over the list.
		assertEquals(32, cardBiz.getMoney(items));
		assertEquals(4, cardBiz.getCardPower(monster.card));
	}

	@Test
	public void storeQueriesReadEveryColumnOfTheCatalogue() throws Exception {
		List all = cardBiz.queryCardBySql(CardBizImpl.SQL_SELECT_CARD_NORMAL, false);
		assertEquals(29, all.size());
		// With owned-only set to false, the query still gives only cards with cardHavedNum above
		// zero.
		List ownedMonsters = cardBiz.queryData(null, TypeEnum.Guaishou.getIndex(), false);
		assertFalse(ownedMonsters.isEmpty());
		for (Object o : ownedMonsters) {
			assertTrue(((Card) o).cardHavedNum > 0);
		}
		assertEquals(9, cardBiz.findCardNumOrderBy(CardBizImpl.ORDER_BY_MOFACARD)[0]);
		assertEquals(4, cardBiz.findCardNumOrderBy(CardBizImpl.ORDER_BY_XIANJINGCARD)[0]);
		// A name search for "焰" within type 1 matches two catalogue rows.
		assertEquals(2, cardBiz.queryCardBySql(cardBiz.getSqlByCardNameAndType("焰", 1), false).size());
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		// The fields are private, so access has to be opened before writing them; the null target
		// works because they are static.
		f.setAccessible(true);
		f.set(null, value);
	}
}
