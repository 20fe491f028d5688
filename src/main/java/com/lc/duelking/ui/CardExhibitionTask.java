package com.lc.duelking.ui;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Reads the new cards off the main thread, then shows the exhibition's grid of them and loads the
 * images of its first cells.
 */
public class CardExhibitionTask extends AsyncTask<Void, Void, Void> {
	final CardExhibitionActivity activity;

	public CardExhibitionTask(CardExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Created only when missing; an existing list is kept.
		if (activity.cardItems == null) {
			activity.cardItems = new ArrayList();
		}
		// the old grid's adapter is not touched from the background
		activity.photoAdapter = null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		activity.loadCards();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Nothing is built for an activity that is closing.
		if (activity.isFinishing()) {
			return;
		}
		// photoAdapter was nulled in onPreExecute, so these calls must set it again before
		// setCards uses it.
		activity.computeSizes();
		activity.initGridLayout();
		activity.photoAdapter.setCards(activity.cardItems);
		activity.photoAdapter.notifyDataSetChanged();
		activity.onCardsReady();
		// Asks for every item, but only cells present in the grid get their image now; the rest
		// come from later scroll stops.
		activity.photoAdapter.loadVisibleImages(0, activity.cardItems.size());
		activity.progressDialog.cancel();
	}
}
