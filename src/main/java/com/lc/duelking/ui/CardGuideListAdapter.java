package com.lc.duelking.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Rows of a card guide list dialog (FreshmanCardGuideListDialog.cards): each sub-type's example
 * card and its explanation. An unknown type has no rows.
 */
public class CardGuideListAdapter extends BaseAdapter {
	final FreshmanCardGuideListDialog dialog;

	public CardGuideListAdapter(FreshmanCardGuideListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		// cards is null for an unknown type; counting it as empty keeps getItem from being called.
		return dialog.cards == null ? 0 : dialog.cards.size();
	}

	@Override
	public Object getItem(int position) {
		return dialog.cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions only and do not follow a card when cards changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FreshmanCardGuideListDialog.CardGuideTemp temp = (FreshmanCardGuideListDialog.CardGuideTemp) getItem(position);
		// A new row on every call, as in CardGuideAdapter.
		return CardGuideRows.row(dialog.context, dialog.assets, temp.imagePath, temp.description);
	}
}
