/*
 * Reacts to mall replies on the mall screen. A list reply shows the items of the open category,
 * chosen by itemsOf. A successful purchase, read back from MallRepository, updates the player
 * info, adds every granted card to the card store and opens the card box with the purchase's card
 * ids.
 */
package com.lc.duelking.ui;

import java.util.List;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.data.MallRepository;
import com.lc.duelking.net.protocol.para.resp.BuyMallPkgResponse;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.ui.adpater.StoreCategory;

/**
 * Replies for the mall screen: the package list fills the current tab; a bought package refreshes
 * the diamonds, puts the granted cards into the card store and opens the card box with them.
 */
class StoreMessageHandler extends Handler {
	private final StoreActivity activity;

	StoreMessageHandler(StoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceReceiver.STORE_GET_LIST:
			activity.progressDialog.cancel();
			activity.showItems(itemsOf(activity.currentCategory), activity.currentCategory);
			break;
		case ServiceReceiver.STORE_BUY_ITEM:
			activity.progressDialog.cancel();
			BuyMallPkgResponse reply = MallRepository.getInstance().getLastPurchase();
			// A purchase fails on a nonzero arg1 or when no purchase is stored; arg1 3 gets the
			// diamond shortage text and any other failure gets the generic text.
			if (msg.arg1 != 0 || reply == null) {
				Toast.makeText(activity, msg.arg1 == 3 ? "您的卡钻不足" : "购买失败", Toast.LENGTH_SHORT).show();
				// Returns with the loader already cancelled, so nothing else changes.
				return;
			}
			activity.refreshUserInfo();
			for (CardChangeEntry entry : reply.cards) {
				// Each entry's id is narrowed to short and added with its count.
				CardBizImpl.getInstance().addCardToStoreFromMall((short) entry.cardId, entry.cardNum);
			}
			Intent intent = new Intent(activity, CardBoxActivity.class);
			intent.putExtra(CardBoxActivity.CARDS_EXTRA, reply.getCardIds());
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * PROP and MAGIC_AND_TRAP have their own lists; every other category falls to the style items.
	 */
	private List itemsOf(StoreCategory category) {
		MallRepository data = MallRepository.getInstance();
		switch (category) {
		case PROP:
			return data.getPropItems();
		case MAGIC_AND_TRAP:
			return data.getMagicAndTrapItems();
		default:
			return data.getStyleItems();
		}
	}
}
