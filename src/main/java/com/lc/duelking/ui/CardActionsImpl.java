package com.lc.duelking.ui;

import android.view.View;
import android.widget.TextView;

import com.lc.duelking.business.impl.CardBizImpl;

import java.util.List;

/**
 * The card store's answer to a selection on a page: the right footer shows how many cards are
 * selected and what selling them gives (CardBizImpl.getMoney), and a tap on it offers to sell
 * them; without a selection it shows its hint again.
 */
public class CardActionsImpl implements CardActions {
	static final String HINT = "长按卡牌可多选";
	final CardStoreFrameActivity activity;

	public CardActionsImpl(CardStoreFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelectionChanged(List selected) {
		View footer = activity.footerRight;
		// No footer yet, so there is nothing to show.
		if (footer == null) {
			return;
		}
		// An empty selection restores the hint rather than showing zero cards.
		if (selected == null || selected.size() == 0) {
			cancelSelection();
			return;
		}
		int money = CardBizImpl.getInstance().getMoney(selected);
		if (footer instanceof TextView) {
			((TextView) footer).setText("已选" + selected.size() + "张  出售可得" + money + "卡钻");
		}
		footer.setOnClickListener(new SellSelectionClickListener(activity));
	}

	@Override
	public void cancelSelection() {
		View footer = activity.footerRight;
		if (footer == null) {
			return;
		}
		if (footer instanceof TextView) {
			((TextView) footer).setText(HINT);
		}
		// Clearing the listener alone leaves the footer clickable, so setClickable(false) follows.
		footer.setOnClickListener(null);
		footer.setClickable(false);
	}
}
