/*
 * Dialog for one card's details. The constructor builds the title-less layout once and hides the
 * skill views; setCard fills it and can be called again to refill the same dialog. onClick
 * dismisses on the close button and passes any other view to the listener given at construction.
 */
package com.lc.duelking.ui;

import java.io.IOException;
import java.io.InputStream;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.database.entity.TypeEnum;

/**
 * A card's detail (layout dk_card_detail): image, name, stars, ATK/DEF or type, and text; the close
 * button closes it.
 */
class CardDetailDialog extends Dialog implements View.OnClickListener {
	/**
	 * Twelve star views; setCard shows the first card.star of them for a monster and hides all of
	 * them otherwise.
	 */
	private static final int[] STAR_IDS = { R.id.star0, R.id.star1, R.id.star2, R.id.star3, R.id.star4,
			R.id.star5, R.id.star6, R.id.star7, R.id.star8, R.id.star9, R.id.star10, R.id.star11 };

	private final View.OnClickListener listener;
	private Card card;

	CardDetailDialog(Context context, View.OnClickListener listener) {
		super(context);
		this.listener = listener;
		// requestWindowFeature has to come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dk_card_detail);
		findViewById(R.id.closeButton).setOnClickListener(this);
		findViewById(R.id.skillButton).setVisibility(View.GONE);
		findViewById(R.id.skillImage).setVisibility(View.GONE);
		setCanceledOnTouchOutside(true);
	}

	public CardDetailDialog setCard(Card card) {
		this.card = card;
		// A null card leaves the views as they were; returning this lets a caller chain
		// setCard(card).show().
		if (card == null) {
			return this;
		}
		((TextView) findViewById(R.id.title)).setText(card.name);
		((TextView) findViewById(R.id.describe)).setText(card.info);
		boolean monster = card.cardType == TypeEnum.Guaishou.getIndex();
		((TextView) findViewById(R.id.info)).setText(monster ? "ATK " + card.akt + " / DEF " + card.def
				: String.valueOf(TypeEnum.getName(card.cardType)));
		for (int i = 0; i < STAR_IDS.length; i++) {
			findViewById(STAR_IDS[i]).setVisibility(monster && i < card.star ? View.VISIBLE : View.GONE);
		}
		ImageView image = (ImageView) findViewById(R.id.bigImage);
		try {
			// The large image is read from the assets by the card's ygoID; a missing file falls
			// back to the card back image.
			InputStream in = getContext().getAssets().open("card/large/" + card.ygoID + ".jpg");
			try {
				image.setImageBitmap(BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			image.setImageResource(R.drawable.card_back);
		}
		return this;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.closeButton) {
			dismiss();
		} else if (listener != null) {
			listener.onClick(v);
		}
	}
}
