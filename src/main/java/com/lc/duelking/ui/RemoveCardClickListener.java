package com.lc.duelking.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.ui.lib.CardItem;

/**
 * The sell button of a card store gallery page: sells one owned copy of the card to the system
 * (SELL_CARD) for the value CardBizImpl.getMoney gives; the add button is disabled meanwhile.
 */
public class RemoveCardClickListener implements View.OnClickListener {
	final FramePhotoListAdapter adapter;
	final ImageButton addButton;
	final CardItem item;

	public RemoveCardClickListener(FramePhotoListAdapter adapter, ImageButton addButton, CardItem item) {
		this.adapter = adapter;
		this.addButton = addButton;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		BaseActivity activity = adapter.frame.activity;
		// With no owned copy nothing is sent and the add button is left as it is.
		if (item.card.cardHavedNum <= 0) {
			Toast.makeText(activity, "没有可以出售的卡牌", Toast.LENGTH_SHORT).show();
			return;
		}
		if (addButton != null) {
			// Disabled before the request; nothing here enables it again.
			addButton.setEnabled(false);
		}
		try {
			activity.progressDialog.show(activity);
			// The card id goes out as a short, so it must fit in 16 bits.
			CardBizImpl.getInstance().requestSellCard(new short[] { (short) item.card.id });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
