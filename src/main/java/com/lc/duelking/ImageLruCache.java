/*
 * Caches bitmaps by byte size, so the limit passed to the constructor caps their total pixel
 * memory.
 */
package com.lc.duelking;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * MainApp's bitmap cache, sized in bytes.
 */
public class ImageLruCache extends LruCache {
	private final MainApp app;

	public ImageLruCache(MainApp app, int maxSize) {
		super(maxSize);
		this.app = app;
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		if (value instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) value;
			// 400 bytes per row times 100 rows weighs 40000.
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
		return 1;
	}
}
