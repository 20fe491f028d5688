package com.lc.duelking.ui;

import android.view.View;
import android.widget.Toast;

import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.CardGroup;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.ui.lib.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The add button of a card store gallery page: puts one owned copy of the card into the current
 * (default) card group in the database and sends the group's new make-up to the server
 * (REMOVE_CARD_TO_GROUP). A common card goes in at most three times, and the group holds at most
 * its capacity of common cards.
 */
public class AddButtonClickListener implements View.OnClickListener {
	final FramePhotoListAdapter adapter;
	final CardItem item;

	public AddButtonClickListener(FramePhotoListAdapter adapter, CardItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		BaseActivity activity = adapter.frame.activity;
		CardBizImpl cardBiz = CardBizImpl.getInstance();
		int group = PlayerSession.getInstance().getDefaultCardGroup();
		// A group of zero or less falls back to group 1.
		if (group <= 0) {
			group = 1;
		}
		try {
			if (item.card.cardHavedNum <= 0) {
				Toast.makeText(activity, "没有可以加入卡组的卡牌", Toast.LENGTH_SHORT).show();
				return;
			}
			// Cards with secondaryType 2, sent with isRongheCard 1, skip both the three-copy limit
			// and the capacity check.
			boolean fusion = item.card.secondaryType == 2;
			List cardIds = new ArrayList();
			List cardNums = new ArrayList();
			DeckMakeup.read(cardBiz, group, cardIds, cardNums);
			CardGroup cardGroup = cardBiz.findCardGroupById(group);
			int commons = cardBiz.findCommonCardByCardGroup(group).size();
			// Counts copies in the make-up read from the database. For example, with 3 already in
			// the group, a fourth copy is refused.
			if (!fusion && DeckMakeup.count(cardIds, cardNums, item.card.id) >= 3) {
				Toast.makeText(activity, "同一张卡牌在卡组中最多放3张", Toast.LENGTH_SHORT).show();
				return;
			}
			// When the group row is not found, the capacity check is skipped.
			if (!fusion && cardGroup != null && commons >= cardGroup.capacity) {
				Toast.makeText(activity, "卡组已满", Toast.LENGTH_SHORT).show();
				return;
			}
			CardChangeEntry entry = new CardChangeEntry();
			entry.cardId = item.card.id;
			entry.cardNum = 1;
			entry.isRongheCard = fusion ? 1 : 0;
			List entries = new ArrayList();
			entries.add(entry);
			// If the database write fails, nothing is sent and the owned count is left unchanged.
			if (!cardBiz.addCardToCardGroup(entries, group)) {
				return;
			}
			// Reads the make-up again after the write so the server gets the full new group, not
			// only the one card added.
			cardIds.clear();
			cardNums.clear();
			DeckMakeup.read(cardBiz, group, cardIds, cardNums);
			activity.progressDialog.show(activity);
			cardBiz.requestRmoveCardToGroup(group, cardIds, cardNums);
			// The owned count drops only after the request has gone out.
			item.card.cardHavedNum--;
			Toast.makeText(activity, "已加入卡组" + group, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
