/*
 * Two-step sell in which the view click snapshots the selection and shows a confirmation with the
 * diamond total, and the dialog's "yes" sends it. The field selected carries the snapshot between
 * the two clicks, so the dialog click relies on an earlier view click.
 */
package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.ui.lib.CardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Tap on the card store's selection footer: asks, then sells one copy of each selected card of
 * the current page (SELL_CARD) and drops the selection.
 */
public class SellSelectionClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final CardStoreFrameActivity activity;
	private List selected;

	public SellSelectionClickListener(CardStoreFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Frame frame = activity.getCurrentFrame();
		// No frame, or an empty selection, shows no dialog.
		if (frame == null || frame.selectedItems == null || frame.selectedItems.size() == 0) {
			return;
		}
		// Copied so later selection changes do not alter what the dialog offers to sell.
		selected = new ArrayList(frame.selectedItems);
		int money = CardBizImpl.getInstance().getMoney(selected);
		new AlertDialog.Builder(activity).setTitle("出售卡牌")
				.setMessage("出售" + selected.size() + "张卡牌可获得" + money + "卡钻，确定吗?")
				.setPositiveButton("是", this).setNegativeButton("否", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a snapshot, nothing is sent.
		if (selected == null || selected.size() == 0) {
			return;
		}
		short[] ids = new short[selected.size()];
		for (int i = 0; i < ids.length; i++) {
			// The sell request takes ids as shorts, one entry per selected item.
			ids[i] = (short) ((CardItem) selected.get(i)).card.id;
		}
		// Cleared before sending, so the same snapshot is sent only once.
		selected = null;
		Frame frame = activity.getCurrentFrame();
		if (frame != null) {
			// The selection is cancelled before the refresh, so the frame redraws without the
			// selection marks.
			activity.cardActions.cancelSelection();
			frame.refreshIfChanged();
			frame.selectMode = false;
		}
		try {
			activity.progressDialog.show(activity);
			CardBizImpl.getInstance().requestSellCard(ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
