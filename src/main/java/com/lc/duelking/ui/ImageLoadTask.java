package com.lc.duelking.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes one image of the exhibition grid off the main thread (params: the cell's tag, the asset
 * path), caches it and puts it into the cell.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
	final CardExhibitionPhotoListAdapter adapter;
	private String tag;
	private String path;

	public ImageLoadTask(CardExhibitionPhotoListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Kept in fields for onPostExecute, which runs afterwards on the main thread.
		tag = params[0];
		path = params[1];
		if (isCancelled()) {
			return null;
		}
		return adapter.decodeAsset(path);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		adapter.pendingTasks.remove(this);
		// A failed decode leaves the cell as it is. The task has already left the pending list.
		if (bitmap == null) {
			return;
		}
		adapter.cacheBitmap(path, bitmap);
		// The cell is looked up by tag rather than held. A cell now carrying another tag is not
		// touched.
		if (adapter.activity.cardGrid != null) {
			ImageView view = (ImageView) adapter.activity.cardGrid.findViewWithTag(tag);
			if (view != null) {
				view.setImageBitmap(adapter.getCachedBitmap(path));
			}
		}
	}

	@Override
	protected void onCancelled() {
		adapter.pendingTasks.remove(this);
	}
}
