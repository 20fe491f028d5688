/*
 * Runs on the card group screen's handler and turns its messages into screen changes. Local
 * selection codes redraw or close the edit panel. Server reply codes cancel the progress dialog,
 * report a failure when arg1 is not zero, and reload the group and fusion lists. The ADD_CARD
 * reply carries the changed cards in an Intent in msg.obj; those cards are expanded into one entry
 * per copy and passed to removeDeletedCards with the group number.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.duelking.R;
import com.lc.duelking.manager.CardReplies;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.service.ServiceReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the card group screen: 1003 (the selection changed) shows the count on the edit
 * panel, whose text then takes the selected cards out of the group; 1004 (nothing selected) closes
 * the edit panel; the replies of the card commands reload the group, the tabs and the header.
 * Other codes are ignored.
 */
public class UiMessageHandler extends Handler {
	final CardGroupActivity activity;

	public UiMessageHandler(CardGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj is read as an Intent only when it is one; local messages give null, and ADD_CARD
		// then falls back to a full reload.
		Intent intent = msg.obj instanceof Intent ? (Intent) msg.obj : null;
		switch (msg.what) {
		case 1003: {
			View text = activity.findViewById(R.id.card_group_edit_text);
			if (text instanceof TextView) {
				int n = activity.selectedCards == null ? 0 : activity.selectedCards.size();
				((TextView) text).setText("移出卡组 (已选" + n + "张)");
				// The listener is replaced at each 1003 and holds only the activity, not the count
				// shown.
				text.setOnClickListener(new RemoveCardsClickListener(activity));
			}
			break;
		}
		case 1004:
			activity.hideEditPanel();
			activity.cardGroupAdapter.notifyDataSetChanged();
			break;
		case ServiceReceiver.CARD_GROUP_INFO:
		case ServiceReceiver.ADD_CAPABILITY:
			activity.progressDialog.cancel();
			if (msg.arg1 != 0) {
				Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
			}
			activity.loadCardGroup();
			activity.loadFusionCards();
			break;
		case ServiceReceiver.OPEN_CARD_GROUP:
			activity.progressDialog.cancel();
			if (msg.arg1 != 0) {
				Toast.makeText(activity, "卡钻不足，无法购买卡组", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "购买卡组成功", Toast.LENGTH_SHORT).show();
			}
			activity.refreshUserInfo();
			activity.loadCardGroup();
			activity.loadFusionCards();
			activity.updateTabBackgrounds();
			break;
		case ServiceReceiver.ADD_CARD: {
			activity.progressDialog.cancel();
			int[] ids = intent == null ? null : intent.getIntArrayExtra(CardReplies.EXTRA_CARD_IDS);
			int[] nums = intent == null ? null : intent.getIntArrayExtra(CardReplies.EXTRA_CARD_NUMS);
			int group = intent == null ? 0 : intent.getIntExtra(CardReplies.EXTRA_GROUP, 0);
			if (msg.arg1 != 0 || ids == null || ids.length == 0) {
				activity.loadCardGroup();
				activity.loadFusionCards();
				break;
			}
			// Each id with count n becomes n entries of cardNum 1: ids {7, 9} with nums {2, 1}
			// give three entries for 7, 7 and 9.
			List removed = new ArrayList();
			for (int i = 0; i < ids.length; i++) {
				for (int k = 0; k < nums[i]; k++) {
					CardChangeEntry entry = new CardChangeEntry();
					entry.cardId = ids[i];
					entry.cardNum = 1;
					removed.add(entry);
				}
			}
			activity.removeDeletedCards(removed, group);
			break;
		}
		default:
			break;
		}
	}
}
