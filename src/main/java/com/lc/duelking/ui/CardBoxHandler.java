/*
 * On message 1001, looks up each of the box's card ids, fills its item views in order, then
 * replaces the flash image with the overlay.
 */
package com.lc.duelking.ui;

import java.sql.SQLException;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.Card;

/**
 * After the flash (1001, 2 s): shows the box's cards, up to five, with their images.
 */
class CardBoxHandler extends Handler {
	private final CardBoxActivity activity;

	CardBoxHandler(CardBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the screen began finishing are dropped, so a closing screen's
		// views are never filled.
		if (msg.what != 1001 || activity.isFinishing()) {
			return;
		}
		short[] ids = activity.cardIds;
		int shown = 0;
		// Stops at whichever runs out first, ids or item views; `shown` counts only cards that
		// were found, so an unknown id leaves no gap.
		for (int i = 0; ids != null && i < ids.length && shown < activity.items.length; i++) {
			Card card;
			try {
				card = CardBizImpl.getInstance().findCardById(ids[i]);
			} catch (SQLException e) {
				e.printStackTrace();
				card = null;
			}
			if (card == null) {
				continue;
			}
			activity.cards[shown] = card;
			Bitmap bitmap = activity.loadCardBitmap(card);
			if (bitmap != null) {
				activity.items[shown].setImageBitmap(bitmap);
			}
			activity.items[shown].setVisibility(View.VISIBLE);
			shown++;
		}
		activity.flashImage.setVisibility(View.GONE);
		activity.overlayView.setVisibility(View.VISIBLE);
	}
}
