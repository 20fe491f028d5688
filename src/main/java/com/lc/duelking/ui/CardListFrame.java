package com.lc.duelking.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import com.lc.duelking.R;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.ui.lib.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of cards of one type (monster, spell or trap, set by the subclass) from the card table:
 * in the card store only the owned ones, with the sell and add actions; in the exhibition all of
 * them, without actions (intent extras EXTRA_HAVED_ONLY and EXTRA_HIDE_ACTIONS). A search text of
 * the screen (card store searchText, exhibition keyword) limits the page to matching names.
 */
public class CardListFrame extends Frame {
	public static final String EXTRA_HAVED_ONLY = "havedOnly";
	public static final String EXTRA_HIDE_ACTIONS = "hideActions";

	/**
	 * Subclasses set their own type; 1 is only the default.
	 */
	protected int cardType = 1;
	/**
	 * Same default as handleIntent uses when the extra is missing.
	 */
	protected boolean havedOnly = true;
	/** the search text the page was last loaded with; null before the first load */
	String loadedSearch = null;

	public CardListFrame() {
		TAG = "CardListFrame";
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frame_page, null);
		assets = context.getAssets();
		selectedItems = new ArrayList();
		placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_preview);
		return view;
	}

	@Override
	public void handleIntent(Intent intent) {
		if (intent != null) {
			havedOnly = intent.getBooleanExtra(EXTRA_HAVED_ONLY, true);
			hideActions = intent.getBooleanExtra(EXTRA_HIDE_ACTIONS, false);
		}
	}

	/** The search text of the screen, "" when there is none. */
	String searchText() {
		String text = null;
		if (activity instanceof CardStoreFrameActivity) {
			text = ((CardStoreFrameActivity) activity).searchText;
		} else if (activity instanceof CardExhibitionActivity) {
			text = ((CardExhibitionActivity) activity).keyword;
		}
		// Trimmed, so spaces alone count as no search and do not force a reload.
		return text == null ? "" : text.trim();
	}

	@Override
	protected void onInit() {
		// Reloads on the first show or when the search changed since the last load; a null
		// loadedSearch forces the next show to reload.
		if (loadedSearch == null || !loadedSearch.equals(searchText())) {
			loadContent();
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		onInit();
	}

	/**
	 * Reads the page's cards, shows them in the grid and closes the gallery (back uses this to
	 * leave the gallery).
	 */
	@Override
	public void loadContent() {
		loading = true;
		String search = searchText();
		CardBizImpl cardBiz = CardBizImpl.getInstance();
		List cardList;
		// queryCardBySql gets havedOnly, while queryData below gets !havedOnly.
		if (search.length() > 0) {
			cardList = cardBiz.queryCardBySql(cardBiz.getSqlByCardNameAndType(search, cardType), havedOnly);
		} else {
			cardList = cardBiz.queryData(null, cardType, !havedOnly);
		}
		List items = new ArrayList(cardList.size());
		for (int i = 0; i < cardList.size(); i++) {
			Card card = (Card) cardList.get(i);
			CardItem item = new CardItem();
			item.card = card;
			// The path comes from ygoID: a ygoID of 12345 gives card/large/12345.jpg.
			item.path = "card/large/" + card.ygoID + ".jpg";
			item.imagePath = item.path;
			item.selectState = 2;
			item.state = 2;
			// newState 2 marks a card the card manager reports as new, 1 all others.
			item.newState = cardManager.isCardNew(String.valueOf(card.id)) ? 2 : 1;
			item.position = i;
			items.add(item);
		}
		// The grid is built on the first load only.
		if (gridView == null) {
			computeLayout();
			initGrid();
			gridView.setOnIndexChangedListener(selectionListener);
		}
		// The selection is cleared before the new items go in, and the callback is told of the
		// empty selection.
		resetSelection(false, 0, null, null);
		selectMode = false;
		if (callback != null) {
			callback.onSelectionChanged(selectedItems);
		}
		// Pending image loads belong to the old items, so they are cancelled before the items are
		// replaced.
		adapter.cancelLoads();
		adapter.setItems(items);
		adapter.firstLoad = true;
		inflated = false;
		if (gallery != null) {
			gallery.setVisibility(View.GONE);
		}
		if (galleryContainer != null) {
			galleryContainer.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		if (activity instanceof CardStoreFrameActivity) {
			((CardStoreFrameActivity) activity).setPanelHidden(false);
		}
		// Recorded last, so a load that throws leaves the page to reload on its next show.
		loadedSearch = search;
		loading = false;
	}

	@Override
	public void release() {
		// The adapter is null if the page never loaded.
		if (adapter != null) {
			adapter.cancelLoads();
			adapter.clearItems();
		}
		if (selectedItems != null) {
			selectedItems.clear();
		}
	}
}
