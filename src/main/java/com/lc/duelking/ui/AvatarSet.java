package com.lc.duelking.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;

/**
 * The twelve avatars of one AvatarType on a 4x3 sheet (front) over the sheet's background (back),
 * and the one selected.
 */
public class AvatarSet {
	/**
	 * Cell size in pixels; the sheet is 4 x 64 = 256 wide and 3 x 64 = 192 high.
	 */
	private static final int CELL = 64;
	private final Context context;
	private AvatarType type;
	private int selected;

	public AvatarSet(Context context, AvatarType type) {
		this.context = context;
		this.type = type;
	}

	public void setType(AvatarType type) {
		this.type = type;
		// A new type starts at its first head.
		selected = 0;
	}

	public void select(int index) {
		// Clamped to the twelve cells 0..11, so 15 becomes 11 and -1 becomes 0.
		selected = Math.max(0, Math.min(11, index));
	}

	/** The selected avatar's id, as MainApp.getIconResource numbers the heads. */
	public int getSelectedAvatar() {
		return type.firstIcon + selected;
	}

	public Bitmap[] getBitmaps() {
		Bitmap front = Bitmap.createBitmap(CELL * 4, CELL * 3, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(front);
		for (int i = 0; i < 12; i++) {
			Bitmap head = BitmapFactory.decodeResource(context.getResources(),
					MainApp.getIconResource(type.firstIcon + i));
			// A head that fails to decode leaves its cell transparent.
			if (head != null) {
				// Each head is inset 4 px in its cell, e.g. cell 5 starts at (64,64) and is drawn
				// into (68,68)-(124,124).
				int x = (i % 4) * CELL, y = (i / 4) * CELL;
				canvas.drawBitmap(head, null, new Rect(x + 4, y + 4, x + CELL - 4, y + CELL - 4), null);
			}
		}
		Bitmap back = BitmapFactory.decodeResource(context.getResources(), R.drawable.panel_bg);
		return new Bitmap[] { front, back };
	}
}
