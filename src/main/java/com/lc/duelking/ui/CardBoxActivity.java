/*
 * Shows the cards from an opened box, with their ids taken from the intent's short array under
 * "cards". onCreate starts a one-shot flash animation, hides the overlay and all five card slots,
 * and after 2000 ms sends message 1001 to CardBoxHandler. A click on a slot opens CardDetailDialog
 * for the card at the same index, and the close button ends the screen. loadCardBitmap reads a
 * large JPEG from assets by the card's ygoID.
 */
package com.lc.duelking.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lc.duelking.R;
import com.lc.duelking.database.entity.Card;

import java.io.IOException;
import java.io.InputStream;

public class CardBoxActivity extends BaseActivity implements View.OnClickListener {
	public static String CARDS_EXTRA = "cards";
	static private String CARD_IMAGE_DIR = "card/large/";
	static private String IMAGE_EXT = ".jpg";
	short[] cardIds;
	private CardDetailDialog cardDialog;
	CardBoxHandler handler = new CardBoxHandler(this);

	ImageView flashImage;
	AnimationDrawable flashAnimation;
	View overlayView;
	/**
	 * Parallel arrays: the card at index i is the one shown in slot i.
	 */
	Card[] cards = new Card[5];
	CardBoxItem[] items = new CardBoxItem[5];

	/**
	 * Loads card/large/<ygoID>.jpg; on IOException it logs the trace and returns null.
	 */
	Bitmap loadCardBitmap(Card card) {
		Bitmap bmp = null;

		try {
			// open image file from assets
			InputStream stream = getAssets().open(CARD_IMAGE_DIR + card.ygoID + IMAGE_EXT);

			bmp = ((BitmapDrawable) BitmapDrawable.createFromStream(stream, card.ygoID)).getBitmap();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmp;
	}

	private void showCardDetail(int index) {
		cardDialog.setCard(cards[index]);
		cardDialog.show();
	}

	@Override
	public void onClick(View v) {
		int index;
		
		// determine the clicked card item
		if (v instanceof CardBoxItem) {

			// Matches the clicked view to a slot by id, so the five slot ids must differ.
			for (index = 0; index < items.length; index++) {
				if (v.getId() == items[index].getId()) {
					break;
				}
			}

			// show detail
			showCardDetail(index);
		}
		
		// Checked apart from the slot branch, so the close button is handled whatever else
		// matched.
		if (v.getId() == R.id.close) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_box);
		cardIds = getIntent().getShortArrayExtra(CARDS_EXTRA);
		
		cardDialog = new CardDetailDialog(this, this);
		
		overlayView = findViewById(R.id.overlay);
		overlayView.setVisibility(View.GONE);
		
		flashImage = (ImageView) findViewById(R.id.cardlight);

		items[0] = (CardBoxItem) findViewById(R.id.card1);
		items[1] = (CardBoxItem) findViewById(R.id.card2);
		items[2] = (CardBoxItem) findViewById(R.id.card3);
		items[3] = (CardBoxItem) findViewById(R.id.card4);
		items[4] = (CardBoxItem) findViewById(R.id.card5);
		
		for (int i = 0; i < items.length; i++) {
			items[i].setVisibility(View.GONE);
			items[i].setOnClickListener(this);
		}
		
		findViewById(R.id.close).setOnClickListener(this);
		
		// The cardlight background must be an AnimationDrawable; one-shot makes it play once and
		// stop.
		flashAnimation = (AnimationDrawable) flashImage.getBackground();
		flashAnimation.setOneShot(true);	
		flashAnimation.start();
		
		handler.sendEmptyMessageDelayed(1001, 2000);
	}
}
