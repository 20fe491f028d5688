/*
 * Adapter for the exhibition's grid and its gallery of detail pages, chosen by
 * activity.galleryShown. Items are CardItem2 entries given by setCards. Grid cells only show
 * bitmaps already in the app-wide MainApp image cache, and loadVisibleImages starts ImageLoadTask
 * runs for the missing ones. Image views are tagged with imagePath + activity.tagPrefix + position
 * so that a finished load can find its cell. cancelLoads cancels the started tasks while the grid
 * scrolls.
 */
package com.lc.duelking.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.database.entity.AttrEnum;
import com.lc.duelking.database.entity.SecondTypeEnum;
import com.lc.duelking.database.entity.ZhongzuEnum;
import com.lc.duelking.ui.lib.CardItem2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class CardExhibitionPhotoListAdapter extends BaseAdapter
{
	private ArrayList items = new ArrayList();
	private LruCache cache = null;
	Set pendingTasks = new HashSet();
	final CardExhibitionActivity activity;


	public CardExhibitionPhotoListAdapter(CardExhibitionActivity activity) {
		super();
		this.activity = activity;
		// This is the cache that CardGroupAdapter also keys by image path, so a bitmap decoded
		// there is reused here.
		cache = MainApp.imageCache;
	
	}

	void loadVisibleImages(int start, int count) {
		int i = start;
		// Walks positions start to start+count-1; an index past the list throws, and the catch
		// ends the walk.
		while (i < start + count) {
			try {
				String imagePath = ((CardItem2) items.get(i)).imagePath;
				// Must match the tag getView puts on the cell's image view; e.g. path x.jpg,
				// prefix p and position 5 give x.jpgp5.
				String tag = imagePath + activity.tagPrefix + i;
				if (imagePath != null) {
					Bitmap bitmap = getCachedBitmap(imagePath);
					// On a miss a background task gets the tag and the path; a hit is set at once,
					// but only on a cell that is currently in the grid.
					if (bitmap == null) {
						ImageLoadTask task = new ImageLoadTask(this);
						pendingTasks.add(task);
						task.execute(new String[] { tag, imagePath });
					} else {
						ImageView imageView = (ImageView) activity.cardGrid
								.findViewWithTag(tag);
						if (imageView != null) {
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							}
						}
					}
				}
				i = i + 1;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
	}

	/**
	 * Sets the image only on a cache hit; otherwise the view keeps its old image until a load
	 * fills it.
	 */
	private void loadImageInto(final String imagePath, final ImageView v) {
		Bitmap bitmap = getCachedBitmap(imagePath);
		if (bitmap != null) {
			v.setImageBitmap(bitmap);
		}
	}

	/**
	 * Returns null for a null path or an unreadable asset, and closes the stream in either case.
	 */
	final Bitmap decodeAsset(String imagePath) {

		Bitmap bitmap = null;
		if (imagePath != null) {
			InputStream is = null;
			try {
				is = activity.assets.open(imagePath);
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public Bitmap getCachedBitmap(String key) {
		if (key != null) {
			return (Bitmap) cache.get(key);
		} else {
			return null;
		}
	}

	public CardItem2 getCardItem(int position) {
		return (CardItem2) items.get(position);
	}

	public void cancelLoads() {
		if (pendingTasks != null) {
			Iterator it = pendingTasks.iterator();
			while (it.hasNext()) {
				ImageLoadTask task = (ImageLoadTask) it.next();
				// cancel(false) does not interrupt a decode that is already running; a task that
				// has not started yet never runs its background work.
				task.cancel(false);
			}
		}
	}

	public void cacheBitmap(String key, Bitmap bitmap) {
		// The first bitmap cached for a path wins; a later one for the same path is dropped.
		if (getCachedBitmap(key) == null) {
			cache.put(key, bitmap);
		}
	}

	/**
	 * Copies into the adapter's own list; the caller still has to call notifyDataSetChanged.
	 */
	public void setCards(List list) {
		items.clear();

		if (list != null && list.size() != 0) {
			items.addAll(list);
		}

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCardItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View v, ViewGroup vg) {
		// Gallery mode: each page is the full detail layout, and its large image is decoded on the
		// main thread.
		if (activity.galleryShown) {
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				v = inflater.inflate(R.layout.dk_card_detail, null);
			} else if (v instanceof RelativeLayout) {
				return v;
			}
			ImageView closeButton = (ImageView) v.findViewById(R.id.closeButton);
			closeButton.setOnClickListener(new DetailCloseListener(this));
			CardItem2 cardItem = getCardItem(pos);
			ImageButton skillButton = (ImageButton) v
					.findViewById(R.id.skillButton);
			skillButton.setVisibility(View.GONE);
			View skillImage = v
					.findViewById(R.id.skillImage);
			skillImage.setVisibility(View.GONE);
			Bitmap bitmap = null;
			InputStream is = null;
			try {
				is = activity.assets.open(cardItem.imagePath);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ImageView bigImage = (ImageView) v.findViewById(R.id.bigImage);
			bigImage.setAdjustViewBounds(false);
			bigImage.setImageBitmap(bitmap);
			bigImage.setScaleType(ScaleType.FIT_XY);
			((TextView) v.findViewById(R.id.title)).setText(cardItem.card.name);
			// collectStarViews fills activity.starViews from this page; the first card.star of
			// them are then made visible.
			activity.collectStarViews(v);
			int stars = cardItem.card.star;
			if (stars > 0) {
				for (int k = 0; k < stars; k++) {
					((ImageView) activity.starViews.get(k))
							.setVisibility(View.VISIBLE);
				}
			}

			((TextView) v.findViewById(R.id.describe))
					.setText(cardItem.card.info);
			TextView cardEleView = (TextView) v.findViewById(R.id.cardEle);
			TextView infoView = (TextView) v.findViewById(R.id.info);
			cardEleView.setText(ZhongzuEnum
					.getName(cardItem.card.zhongzu));
			ImageView attrView = (ImageView) v
					.findViewById(R.id.attrElement);

			// Types 3 and 2 show their secondary type with their own icon; any other type shows
			// attack and defence and an attribute icon, none if the attribute matches none of the
			// six.
			if (cardItem.card.cardType == 3) {
				infoView.setText(SecondTypeEnum
						.getName(cardItem.card.secondaryType));
				attrView.setBackgroundResource(R.drawable.icon_mojifajineng);
			} else if (cardItem.card.cardType == 2) {
				infoView.setText(SecondTypeEnum
						.getName(cardItem.card.secondaryType));
				attrView.setBackgroundResource(R.drawable.icon_jijiguaishou);
			} else {
				infoView.setText("攻:" + cardItem.card.akt + " 守:"
						+ cardItem.card.def);
				if (cardItem.card.attr == AttrEnum.Di
						.getIndex()) {
					attrView.setBackgroundResource(R.drawable.icon_di);
				} else if (cardItem.card.attr == AttrEnum.Feng
						.getIndex()) {
					attrView.setBackgroundResource(R.drawable.icon_feng);
				} else if (cardItem.card.attr == AttrEnum.Guang
						.getIndex()) {
					attrView.setBackgroundResource(R.drawable.icon_guang);
				} else if (cardItem.card.attr == AttrEnum.Shui
						.getIndex()) {
					attrView.setBackgroundResource(R.drawable.icon_shui);
				} else if (cardItem.card.attr == AttrEnum.Yan
						.getIndex()) {
					attrView.setBackgroundResource(R.drawable.icon_huo);
				} else if (cardItem.card.attr == AttrEnum.An
						.getIndex()) {
					attrView.setBackgroundResource(R.drawable.icon_an);
				}
			}
		} else {
			// Grid mode: a view whose id is not image_view, such as a detail page, is replaced by
			// a fresh cell.
			if (v == null || v.getId() != R.id.image_view) {
				v = LayoutInflater.from(activity).inflate(R.layout.card_story_of_item, null);
			}
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
					activity.columnWidth, activity.cardHeight);
			v.setLayoutParams(params);
			CardItem2 cardItem = getCardItem(pos);
			cardItem.position = pos;
			ImageView imageView = (ImageView) v.findViewById(R.id.image_view);
			imageView.setAdjustViewBounds(false);
			// Same tag format as loadVisibleImages.
			imageView.setTag(cardItem.imagePath + activity.tagPrefix + pos);
			v.findViewById(R.id.loading).setVisibility(View.GONE);
			loadImageInto(cardItem.imagePath, imageView);
			v.setTag(pos);
		}
		return v;
	}
}
