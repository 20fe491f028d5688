/*
 * A card slot that, once inflated, finds its child ImageView with id card and passes bitmaps to
 * it; setImageBitmap works only after onFinishInflate, since the image field is set there.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.duelking.R;

public class CardBoxItem extends RelativeLayout {
	private ImageView cardImage;
	
	public CardBoxItem(Context context) {
		super(context);
	}

	public CardBoxItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardBoxItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		cardImage = (ImageView) findViewById(R.id.card);
	}
	
	public void setImageBitmap(Bitmap bitmap) {
		cardImage.setImageBitmap(bitmap);
	}
}
