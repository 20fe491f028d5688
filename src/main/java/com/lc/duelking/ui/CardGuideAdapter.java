package com.lc.duelking.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

/**
 * Rows of the card guide (FreshmanCardGuideActivity.cardTemps): the example card's image and the
 * text about its kind. A tap on the image opens the list of that kind's sub-types
 * (FreshmanCardGuideListDialog).
 */
public class CardGuideAdapter extends ArrayAdapter {
	final FreshmanCardGuideActivity activity;

	public CardGuideAdapter(FreshmanCardGuideActivity activity) {
		// Resource 0: getView builds each row itself, so no layout is inflated.
		super(activity, 0, activity.cardTemps);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FreshmanCardGuideActivity.CardGuideTemp temp = (FreshmanCardGuideActivity.CardGuideTemp) getItem(position);
		// A new row on every call; convertView is not reused.
		LinearLayout row = CardGuideRows.row(activity, activity.assetManager, temp.imagePath, temp.description);
		// Child 0 is the image in CardGuideRows; temp is final, so the listener opens this row's
		// card.
		row.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap replaces activity.guideDialog with a new dialog.
				activity.guideDialog = new FreshmanCardGuideListDialog(activity, temp.cardId);
				activity.guideDialog.show();
			}
		});
		return row;
	}
}
