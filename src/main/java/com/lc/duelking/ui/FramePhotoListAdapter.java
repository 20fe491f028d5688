/*
 * Supplies the cells of a Frame's card grid and, when the frame is inflated, its full-card gallery
 * pages. Grid cells read their images from the shared MainApp.imageCache, keyed by asset path, and
 * show the frame's placeholder until a bitmap is cached. The scroll listener calls loadRange for
 * the visible cells, which starts a BitmapLoadTask for each uncached path, and calls cancelLoads
 * while the grid moves. Gallery pages decode their full image right inside getView. setItems and
 * clearItems do not notify the adapter, so callers must call notifyDataSetChanged themselves.
 */
package com.lc.duelking.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.database.entity.AttrEnum;
import com.lc.duelking.database.entity.SecondTypeEnum;
import com.lc.duelking.database.entity.ZhongzuEnum;
import com.lc.duelking.log.GLog;
import com.lc.duelking.ui.lib.CardItem;
import com.lc.duelking.util.DigitIcons;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FramePhotoListAdapter extends BaseAdapter {

	/**
	 * Supplies the assets, context, cell sizes, placeholder and grid used here, and the
	 * hideActions and inflated flags that choose the layout.
	 */
	final Frame frame;
	/**
	 * Holds CardItem objects; an index into this list is both the position getEntry reads and the
	 * item id.
	 */
	protected ArrayList items = new ArrayList();
	/**
	 * Set to false by FrameScrollListener on its first onScroll with visible cells, so that
	 * initial load happens once per adapter.
	 */
	boolean firstLoad = true;
	/**
	 * Collects every BitmapLoadTask that loadRange starts, so cancelLoads can reach them.
	 */
	protected Set loadingTasks = new HashSet();

	public FramePhotoListAdapter(Frame frame) {
		super();
		this.frame = frame;
	}

	/**
	 * Returns null when the path has not been cached yet; callers treat null as "not loaded".
	 */
	public Bitmap getCachedBitmap(String key) {
		return (Bitmap) MainApp.imageCache.get(key);
	}

	public CardItem getEntry(int position) {
		return (CardItem) this.items.get(position);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Stores only when the key is absent, so the first bitmap cached for a path is kept.
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
		if (getCachedBitmap(key) == null)
			MainApp.imageCache.put(key, bitmap);
	}

	/**
	 * The first pass reads only the bounds, then a sample size is picked so the width comes down
	 * to about 177 px. For example, a 400 px wide image gives ceil(2.26) = 3. The second decode
	 * reads the asset reopened after the bounds pass. On OutOfMemoryError the asset is reopened
	 * and decoded again at twice the sample size. Returns null on IO failure.
	 */
	protected Bitmap decodeBitmap(String path) {
		InputStream in = null;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		int sampleSize = 0;
		try {
			in = frame.assets.open(path);
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			in = frame.assets.open(path);
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			sampleSize = (int) Math.ceil(options.outWidth / 177.0F);
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeStream(in,
					null, options);
		} catch (OutOfMemoryError outOfMemory) {
			// retry with a doubled sample size
			try {
				in.close();
				in = frame.assets.open(path);
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = sampleSize * 2;
				bitmap = BitmapFactory.decodeStream(in,
						null, options);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return bitmap;
	}

	/**
	 * Falls back to the placeholder so a recycled cell never keeps the previous card's image.
	 */
	protected void setBitmapInto(String key, ImageView imageView) {
		Bitmap bitmap = getCachedBitmap(key);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			imageView.setImageBitmap(frame.placeholderBitmap);
	}

	/**
	 * A null or empty list just leaves the adapter empty.
	 */
	public void setItems(List list) {
		this.items.clear();
		if ((list != null) && (list.size() != 0)) {
			this.items.addAll(list);
		}
	}

	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
	}

	/**
	 * The second argument is a count, not an end index: loadRange(12, 6) visits positions 12 to
	 * 17. An index past the list throws inside the loop, and the catch ends the pass at that
	 * point.
	 */
	protected void loadRange(int start, int end) {
		try {
			for (int i = start; i < start + end; i++) {
				String key = ((CardItem) this.items.get(i)).path;
				Bitmap bitmap = getCachedBitmap(key);
				if (bitmap == null) {
					BitmapLoadTask task = new BitmapLoadTask(this);
					this.loadingTasks.add(task);
					task.execute(new String[] { key });
				} else {
					// Finds the cell by the path tag getView put on its image; null when no
					// visible cell shows that card.
					ImageView imageView = (ImageView) frame.gridView
							.findViewWithTag(key);
					if ((imageView != null) && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The set is not cleared, so a later call reaches the same tasks again.
	 */
	public void cancelLoads() {
		if (loadingTasks != null) {
			Iterator iterator = loadingTasks.iterator();
			while (iterator.hasNext()) {
				((BitmapLoadTask) iterator.next()).cancel(false);
			}
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// In gallery mode, a recycled RelativeLayout is returned as-is without rebinding it to
		// position.
		if (frame.inflated) {
			if (view == null) {
				// Gallery pages use their own container layout; any other recycled view that is
				// not a RelativeLayout is rebound below.
				view = LayoutInflater.from(frame.context).inflate(
						R.layout.gallery_item_container, null);
			} else if (view instanceof RelativeLayout) {
				return view;
			}
			((ImageView) view.findViewById(R.id.css_info_bg))
					.setOnClickListener(new AddCardClickListener(this));
			CardItem item = getEntry(position);
			ImageButton addCardBtn = (ImageButton) view
					.findViewById(R.id.btn_addcard);
			// Pages with hideActions show neither the add button nor the remove button.
			if (frame.hideActions) {
				addCardBtn.setVisibility(View.GONE);
			} else {
				addCardBtn.setVisibility(View.VISIBLE);
				addCardBtn
						.setOnClickListener(new AddButtonClickListener(
								this, item));
			}
			ImageButton removeCardBtn = (ImageButton) view
					.findViewById(R.id.btn_remcard);

			if (frame.hideActions) {
				removeCardBtn.setVisibility(View.GONE);
			} else {
				removeCardBtn.setVisibility(View.VISIBLE);
				removeCardBtn
						.setOnClickListener(new RemoveCardClickListener(
								this, addCardBtn, item));
				// During guide step three, the first remove button that gets bound moves the guide
				// to step four and points at that button's screen position. Because the step has
				// already advanced, later binds skip this block.
				if (BaseActivity.guideShowing
						&& BaseActivity.guideStep == BaseActivity.stateThree) {
					BaseActivity.guideStep = BaseActivity.stateFour;
					int[] location = new int[2];
					removeCardBtn.getLocationOnScreen(location);
					frame.activity.showGuide(removeCardBtn, location[0],
							location[1], frame.activity.guideParent, false, true,
							4,
							"向系统出售卡牌可获得卡牌星数X2的卡钻（所有魔法陷阱卡默认星数为6星）");
				}
			}
			// This decodes the asset at full size on the calling thread, without the sampling that
			// decodeBitmap applies.
			ImageView cardImage = (ImageView) view
					.findViewById(R.id.css_card_photo);
			cardImage.setAdjustViewBounds(false);
			InputStream in = null;
			try {
				// If opening the asset fails, the stream stays null and decodeStream receives
				// null. The stream is closed once decoded.
				in = frame.assets.open(item.path);
			} catch (IOException e) {
				e.printStackTrace();
			}
			cardImage.setImageBitmap(BitmapFactory
					.decodeStream(in));
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			cardImage.setScaleType(ImageView.ScaleType.FIT_XY);

			TextView nameView = (TextView) view
					.findViewById(R.id.css_card_name);
			nameView.setText(item.card.name);
			int star = item.card.star;
			frame.showStars(view, star);
			TextView infoView = (TextView) view
					.findViewById(R.id.css_card_info);
			infoView.setText(item.card.info);
			TextView ab2 = (TextView) view.findViewById(R.id.typeab2);
			TextView ab1 = (TextView) view.findViewById(R.id.typeab1);
			ab2.setText(ZhongzuEnum.getName(item.card.zhongzu));
			ImageView attr = (ImageView) view
					.findViewById(R.id.css_card_attr);
			// Card types 3 and 2 show their secondary type and a fixed icon. All other types show
			// attack and defence, plus an icon for the six attributes.
			if (item.card.cardType == 3) {
				ab1.setText(SecondTypeEnum.getName(item.card.secondaryType));
				attr.setBackgroundResource(R.drawable.garr_card_huobi);
			} else if (item.card.cardType == 2) {
				ab1.setText(SecondTypeEnum.getName(item.card.secondaryType));
				attr.setBackgroundResource(R.drawable.garr_card_wuqi);
			} else {
				ab1.setText(("攻:" + item.card.akt + " 守:" + item.card.def));
				if (item.card.attr == AttrEnum.Di.getIndex()) {
					attr.setBackgroundResource(R.drawable.garr_card_dixing);
				} else if (item.card.attr == AttrEnum.Feng.getIndex()) {
					attr.setBackgroundResource(R.drawable.garr_card_fengxing);
				} else if (item.card.attr == AttrEnum.Guang.getIndex()) {
					attr.setBackgroundResource(R.drawable.garr_card_guangxing);
				} else if (item.card.attr == AttrEnum.Shui.getIndex()) {
					attr.setBackgroundResource(R.drawable.garr_card_shuixing);
				} else if (item.card.attr == AttrEnum.Yan.getIndex()) {
					attr.setBackgroundResource(R.drawable.garr_card_huoxing);
				} else if (item.card.attr == AttrEnum.An.getIndex()) {
					attr.setBackgroundResource(R.drawable.garr_card_anxing);
				}
			}
			// newState: 2 = new card, 1 = already seen
			if (item.newState == 2) {
				// Opening a new card in the gallery clears its new flag in memory and in
				// cardManager. The grid only displays that flag.
				item.newState = 1;
				frame.cardManager.setCardNew(item.card.id + "", false);
				GLog.d(frame.TAG, 1, item.card.id + " CardInfo.CARD_NEW");
			}
		} else {
			// A recycled grid cell is reused only if its root has the card container id; otherwise
			// a fresh card layout is inflated.
			if ((view == null)
					|| (view.getId() != R.id.card_container_byon)) {
				view = LayoutInflater.from(frame.context).inflate(
						R.layout.card, null);
			}
			// Every cell gets the frame's fixed card width and height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					frame.cardWidth, frame.cardHeight);
			view.setLayoutParams(params);

			CardItem item = getEntry(position);
			// Records the item's current grid index on the item itself.
			item.position = position;
			ImageView cardImage = (ImageView) view
					.findViewById(R.id.card_photo);
			cardImage.setAdjustViewBounds(false);
			// This path tag is how loadRange finds the image again once the bitmap is cached.
			cardImage.setTag(item.path);
			setBitmapInto(item.path, cardImage);

			if (item.card.cardHavedNum > 0) {
				ImageView onesIcon = (ImageView) view
						.findViewById(R.id.number_havedin_1);
				ImageView tensIcon = (ImageView) view
						.findViewById(R.id.number_havedin_10);
				if (frame.hideActions) {
					onesIcon.setVisibility(View.GONE);
					tensIcon.setVisibility(View.GONE);
				} else {
					int num = item.card.cardHavedNum;
					// Two digit icons cover counts up to 99. For 37 the tens icon shows 3 and the
					// ones icon shows 7. From 100 upward, only the first two digits are shown.
					if (num < 10) {
						tensIcon.setVisibility(View.GONE);
						onesIcon.setVisibility(View.VISIBLE);
						onesIcon.setBackgroundResource(DigitIcons.getDigitDrawable(num));
					} else {
						tensIcon.setVisibility(View.VISIBLE);
						onesIcon.setVisibility(View.VISIBLE);
						String digits = String.valueOf(num);
						onesIcon.setBackgroundResource(DigitIcons
								.getDigitDrawable(Integer.parseInt(digits.substring(1, 2))));
						tensIcon.setBackgroundResource(DigitIcons
								.getDigitDrawable(Integer.parseInt(digits.substring(0, 1))));
					}
				}
			}

			// 显示出售、熔炼
			ImageView groupIcon = (ImageView) view
					.findViewById(R.id.numberincardgroup);
			// The marker is hidden at group count 3 or on action-less pages. Value 1 shows the
			// sale icon and value 2 shows the smelting icon.
			if (item.card.numberInCardGroup == 3 || frame.hideActions) {
				groupIcon.setVisibility(View.GONE);
			} else {
				groupIcon.setVisibility(View.VISIBLE);
				switch (item.card.numberInCardGroup) {
				case 1:
					groupIcon.setBackgroundResource(R.drawable.card_sale_icon);
					break;
				case 2:
					groupIcon.setBackgroundResource(R.drawable.card_rong_icon);
					break;
				}
			}

			if (!frame.hideActions) {
				// A selectState of 1 shows both red selection marks, and a newState of 2 shows
				// both new marks. Any other value hides them.
				int selected = item.selectState;
				ImageView selectedMark0 = (ImageView) view
						.findViewById(R.id.redin_bg_0);
				ImageView selectedMark1 = (ImageView) view
						.findViewById(R.id.redin_bg_1);
				if (selected == 1) {
					selectedMark0.setVisibility(View.VISIBLE);
					selectedMark1.setVisibility(View.VISIBLE);
				} else {
					selectedMark0.setVisibility(View.GONE);
					selectedMark1.setVisibility(View.GONE);
				}
				int newState = item.newState;
				ImageView newMark0 = (ImageView) view
						.findViewById(R.id.newin_bg_0);
				ImageView newMark1 = (ImageView) view
						.findViewById(R.id.newin_bg_1);
				if (newState == 2) {
					newMark0.setVisibility(View.VISIBLE);
					newMark1.setVisibility(View.VISIBLE);
				} else {
					newMark0.setVisibility(View.GONE);
					newMark1.setVisibility(View.GONE);
				}
			}

			// The root view is tagged with its position, while the image inside is tagged with the
			// path.
			view.setTag(Integer.valueOf(position));

		}
		return view;
	}
}
