package com.lc.duelking.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes one card image of a Frame's grid off the main thread, caches it and puts it into the
 * cell that shows it (found by its path tag).
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
	final FramePhotoListAdapter adapter;
	private String path;

	public BitmapLoadTask(FramePhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Kept for onPostExecute, which needs it to cache the bitmap and find the cell.
		path = params[0];
		if (isCancelled()) {
			return null;
		}
		return adapter.decodeBitmap(path);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// Removed before the null check so a failed decode also leaves loadingTasks.
		adapter.loadingTasks.remove(this);
		if (bitmap == null) {
			return;
		}
		adapter.cacheBitmap(path, bitmap);
		if (adapter.frame.gridView != null) {
			// The cell may have been reused for another card; no view with this tag means nothing
			// to update.
			ImageView view = (ImageView) adapter.frame.gridView.findViewWithTag(path);
			if (view != null) {
				view.setImageBitmap(adapter.getCachedBitmap(path));
			}
		}
	}

	@Override
	protected void onCancelled() {
		adapter.loadingTasks.remove(this);
	}
}
