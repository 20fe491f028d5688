/*
 * Builds a guide row in code, with no layout file: a horizontal LinearLayout holding a fixed-size
 * image decoded from the assets and a text that takes the rest of the width. row calls decode,
 * which opens and closes the asset stream itself. A missing or undecodable image leaves the
 * ImageView empty instead of failing the row.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One row of the freshman card guide lists: the card image (child 0) beside its text (child 1).
 */
final class CardGuideRows {
	private CardGuideRows() {
	}

	static LinearLayout row(Context context, AssetManager assets, String imagePath, String text) {
		// Sizes are in dp times density; at density 2.0 the padding is 16 px and the image 176 x
		// 256 px.
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * density);
		row.setPadding(pad, pad, pad, pad);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setContentDescription(imagePath);
		Bitmap bitmap = decode(assets, imagePath);
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		}
		row.addView(image, new LinearLayout.LayoutParams((int) (88 * density), (int) (128 * density)));
		TextView description = new TextView(context);
		description.setText(text);
		description.setTextColor(0xffe0e0e0);
		description.setTextSize(13);
		// Width 0 with weight 1 lets the text fill what the image and padding leave, wrapping
		// rather than pushing the image aside.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.leftMargin = pad;
		row.addView(description, params);
		return row;
	}

	private static Bitmap decode(AssetManager assets, String path) {
		InputStream in = null;
		try {
			in = assets.open(path);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// closed anyway
				}
			}
		}
	}
}
