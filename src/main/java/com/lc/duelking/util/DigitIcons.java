package com.lc.duelking.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lc.duelking.MainApp;

/**
 * Small composed images: an icon drawn over a background drawable (the level badge behind the
 * navi nickname, the NPC portraits in their frame) and the digit drawables digit_0..digit_9.
 */
public class DigitIcons {

	/**
	 * Draws the drawable iconRes on the background bgRes, its top left at (x, y), scaled to the
	 * width size. A code that is no drawable is drawn as its number.
	 */
	public static Bitmap createBitmap(int iconRes, int bgRes, int x, int y, float size) {
		return compose(iconRes, bgRes, x, y, size);
	}

	/**
	 * The same composition for an icon in a decoration frame.
	 */
	public static Bitmap buildIcon(int iconRes, int decorRes, int x, int y, float size) {
		return compose(iconRes, decorRes, x, y, size);
	}

	/**
	 * Drawable id of digit_0 .. digit_9; 0 when the digit is out of range or has no drawable.
	 */
	public static int getDigitDrawable(int digit) {
		Context context = MainApp.getContext();
		if (context == null || digit < 0 || digit > 9) {
			return 0;
		}
		// getIdentifier gives 0 when no such drawable exists.
		return context.getResources().getIdentifier("digit_" + digit, "drawable", context.getPackageName());
	}

	private static Bitmap decode(Resources res, int id) {
		// Id 0 means no resource. A decode that throws also gives null, and the caller falls back.
		if (id == 0) {
			return null;
		}
		try {
			return BitmapFactory.decodeResource(res, id);
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap compose(int iconRes, int bgRes, int x, int y, float size) {
		// Unlike getDigitDrawable, this needs MainApp.getContext() to be non-null.
		Resources res = MainApp.getContext().getResources();
		Bitmap bg = decode(res, bgRes);
		Bitmap icon = decode(res, iconRes);
		// Without a background the canvas is just big enough for the icon at its offset. For
		// example, size 40, x 4 and y 6 give 44 by 46.
		int width = (int) size + x;
		int height = (int) size + y;
		if (bg != null) {
			// With a background the canvas takes its size, and an icon reaching past it is cut
			// off.
			width = Math.max(bg.getWidth(), 1);
			height = Math.max(bg.getHeight(), 1);
		}
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		if (bg != null) {
			canvas.drawBitmap(bg, 0, 0, null);
		}
		if (icon != null) {
			// The width is scaled to size and the aspect ratio is kept. For example, an 80 by 60
			// icon at size 40 gets scale 0.5 and becomes 40 by 30.
			float scale = size / Math.max(icon.getWidth(), 1);
			int w = (int) (icon.getWidth() * scale);
			int h = (int) (icon.getHeight() * scale);
			canvas.drawBitmap(icon, null, new Rect(x, y, x + w, y + h), null);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			// The text is height minus both vertical margins, at least 12. For example, with no
			// background, size 40 and y 6 give height 46 and text size 34, with the baseline at
			// 40.
			paint.setTextSize(Math.max(height - 2 * y, 12));
			canvas.drawText(String.valueOf(iconRes), x, height - y, paint);
		}
		return out;
	}
}
