/*
 * Exercises CardExhibitionActivity on a freshly loaded card catalogue: setUp releases the
 * database, turns the guide off and loads the catalogue, and tearDown resets the guide and
 * releases the database again. nextPage leads to the grid of new cards and prevPage to the
 * per-type list pages. Because these fill in later, each step waits with CardsTestSupport.until on
 * a condition read from the activity's fields, then compares counts and names with what
 * CardBizImpl returns.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.NewCard;
import com.lc.duelking.ui.lib.GalleryFlow;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The card exhibition (卡牌展览馆): the grid lists the new cards of the database, a tap shows one's
 * detail page, and the list view shows every card of a type without actions.
 */
@RunWith(RobolectricTestRunner.class)
public class CardExhibitionTest {

	@Before
	public void setUp() throws Exception {
		// Released before loading, so each test starts from a catalogue loaded by its own setUp.
		CardsTestSupport.releaseDatabase();
		BaseActivity.guideStep = 99; // no guide
		BaseActivity.guideShowing = false;
		CardsTestSupport.loadCatalogue();
	}

	@After
	public void tearDown() throws Exception {
		BaseActivity.guideStep = 0;
		CardsTestSupport.releaseDatabase();
	}

	@Test
	public void listsTheNewCards() throws Exception {
		final CardExhibitionActivity exhibition = Robolectric.buildActivity(CardExhibitionActivity.class).setup()
				.get();
		// The screen opens in the indicator view, before either page button is used.
		assertEquals(CardExhibitionActivity.VIEW_INDICATOR, exhibition.viewMode);

		// the grid of new cards
		exhibition.findViewById(R.id.nextPage).performClick();
		CardsTestSupport.until("new cards", () -> exhibition.viewMode == CardExhibitionActivity.VIEW_GALLERY_DETAIL
				&& exhibition.photoAdapter != null && exhibition.photoAdapter.getCount() > 0);
		List newCards = CardBizImpl.getInstance().getNewCardList();
		// The loaded catalogue has six new cards; the grid must hold the same count, with names
		// matched position by position.
		assertEquals(6, newCards.size());
		assertEquals(newCards.size(), exhibition.photoAdapter.getCount());
		for (int i = 0; i < newCards.size(); i++) {
			assertEquals(((NewCard) newCards.get(i)).name, exhibition.photoAdapter.getCardItem(i).card.name);
		}
		// a card's detail page
		exhibition.cardGrid.getOnItemClickListener().onItemClick(exhibition.cardGrid, null, 2, 2);
		assertTrue(exhibition.galleryShown);
		// The adapter's page for position 2 must carry the third new card's name.
		TextView title = exhibition.photoAdapter.getView(2, null, exhibition.cardGrid).findViewById(R.id.title);
		assertEquals(((NewCard) newCards.get(2)).name, title.getText().toString());
		// The first back closes the gallery only; the second leaves the grid for the indicator
		// view.
		exhibition.onBackPressed();
		assertTrue(!exhibition.galleryShown);
		exhibition.onBackPressed();
		assertEquals(CardExhibitionActivity.VIEW_INDICATOR, exhibition.viewMode);

		// the list view: every monster, no actions
		exhibition.findViewById(R.id.prevPage).performClick();
		// Waits for three type tabs and a non-empty adapter on the current frame, since the list
		// pages are filled later.
		CardsTestSupport.until("monster page", () -> exhibition.frameTabs.size() == 3
				&& exhibition.getCurrentFrame() != null && exhibition.getCurrentFrame().adapter != null
				&& exhibition.getCurrentFrame().adapter.getCount() > 0);
		Frame monsters = exhibition.getCurrentFrame();
		assertTrue(monsters.hideActions);
		// The first frame must list exactly as many entries as queryData gives for type 1, and
		// after the second tab as many as for type 2.
		assertEquals(CardBizImpl.getInstance().queryData(null, 1, true).size(), monsters.adapter.getCount());
		exhibition.secondTab.performClick();
		CardsTestSupport.run(100);
		assertEquals(CardBizImpl.getInstance().queryData(null, 2, true).size(),
				exhibition.getCurrentFrame().adapter.getCount());
	}

	@Test
	public void showsTheDetailOnASecondVisit() throws Exception {
		final CardExhibitionActivity exhibition = Robolectric.buildActivity(CardExhibitionActivity.class).setup()
				.get();
		// Two round trips: on the second visit the gallery must again be VISIBLE and use the same
		// photoAdapter, after two back presses returned to the indicator view.
		for (int visit = 0; visit < 2; visit++) {
			exhibition.findViewById(R.id.nextPage).performClick();
			CardsTestSupport.until("new cards", () -> exhibition.viewMode == CardExhibitionActivity.VIEW_GALLERY_DETAIL
					&& exhibition.photoAdapter != null && exhibition.photoAdapter.getCount() > 0);
			exhibition.cardGrid.getOnItemClickListener().onItemClick(exhibition.cardGrid, null, 1, 1);
			GalleryFlow gallery = exhibition.findViewById(R.id.gallery_container);
			assertEquals(View.VISIBLE, gallery.getVisibility());
			assertSame(exhibition.photoAdapter, gallery.getAdapter());
			exhibition.onBackPressed();
			exhibition.onBackPressed();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTheListImages() throws Exception {
		final CardExhibitionActivity exhibition = Robolectric.buildActivity(CardExhibitionActivity.class).setup()
				.get();
		exhibition.findViewById(R.id.prevPage).performClick();
		CardsTestSupport.until("monster page", () -> exhibition.getCurrentFrame() != null
				&& exhibition.getCurrentFrame().adapter != null && exhibition.getCurrentFrame().adapter.getCount() > 0);
		// Uses the first list entry's path as the key that must appear in MainApp.imageCache.
		final String path = exhibition.getCurrentFrame().adapter.getEntry(0).path;
		CardsTestSupport.until("first card image", () -> MainApp.imageCache.get(path) != null);
	}
}
