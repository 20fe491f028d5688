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

/**
 * One adapter serves both the grid (small card cells) and the gallery (full detail pages),
 * switching on frame.inflated. Bitmaps are shared through MainApp.imageCache, keyed by asset path.
 */
public class Frame$PhotoListAdapter extends BaseAdapter {

	final Frame frame;
	protected ArrayList items = new ArrayList();
	boolean firstLoad = true;
	protected Set loadingTasks = new HashSet();

	public Frame$PhotoListAdapter(Frame frame) {
		super();
		this.frame = frame;
	}

	public Bitmap getCachedBitmap(String theKey) {
		return (Bitmap) MainApp.imageCache.get(theKey);
	}

	public CardItem getEntry(int paramInt) {
		return (CardItem) this.items.get(paramInt);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return getEntry(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * The first bitmap stored for a key wins, and later ones are ignored.
	 */
	public void cacheBitmap(String paramString, Bitmap paramBitmap) {
		if (getCachedBitmap(paramString) == null)
			MainApp.imageCache.put(paramString, paramBitmap);
	}

	/**
	 * The first pass reads only the bounds, then a sample size is picked so the width comes down
	 * to about 177 px. For example, a 400 px wide image gives ceil(2.26) = 3. The second decode
	 * reads the asset reopened after the bounds pass. On OutOfMemoryError the asset is reopened
	 * and decoded again at twice the sample size. Returns null on IO failure.
	 */
	protected Bitmap decodeBitmap(String paramString) {
		InputStream localInputStream = null;
		Bitmap localBitmap = null;
		BitmapFactory.Options localOptions = new BitmapFactory.Options();
		int i = 0;
		try {
			localInputStream = frame.assets.open(paramString);
			localOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(localInputStream, null, localOptions);
			localInputStream.close();
			localInputStream = frame.assets.open(paramString);
			localOptions.inJustDecodeBounds = false;
			localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			i = (int) Math.ceil(localOptions.outWidth / 177.0F);
			localOptions.inSampleSize = i;
			localBitmap = BitmapFactory.decodeStream(localInputStream,
					null, localOptions);
		} catch (OutOfMemoryError localOutOfMemoryError2) {
			// retry with a doubled sample size
			try {
				localInputStream.close();
				localInputStream = frame.assets.open(paramString);
				localOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				localOptions.inSampleSize = i * 2;
				localBitmap = BitmapFactory.decodeStream(localInputStream,
						null, localOptions);
			} catch (IOException localIOException2) {
				localIOException2.printStackTrace();
			}
		} catch (IOException localIOException1) {
			localIOException1.printStackTrace();
		} finally {
			if (localInputStream != null)
				try {
					localInputStream.close();
				} catch (IOException localIOException5) {
					localIOException5.printStackTrace();
				}
		}
		return localBitmap;
	}

	protected void setBitmapInto(String paramString, ImageView paramImageView) {
		Bitmap localBitmap = getCachedBitmap(paramString);
		if (localBitmap != null)
			paramImageView.setImageBitmap(localBitmap);
		else
			paramImageView.setImageBitmap(frame.placeholderBitmap);
	}

	public void setItems(List paramList) {
		this.items.clear();
		if ((paramList != null) && (paramList.size() != 0)) {
			this.items.addAll(paramList);
		}
	}

	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
	}

	protected void loadRange(int start, int end) {
		try {
			// The second argument is a count, not an end index, so the loop covers start to
			// start+end-1. Any exception, including an index past the item list, stops the
			// remaining loads silently.
			for (int i = start; i < start + end; i++) {
				String key = ((CardItem) this.items.get(i)).path;
				Bitmap bitmap = null;
				bitmap = getCachedBitmap(key);
				if (bitmap == null) {
					BitmapLoadTask task = new BitmapLoadTask(this);
					this.loadingTasks.add(task);
					task.execute(new String[] { key });
				} else {
					// A cached bitmap is applied straight to the visible cell, found by the path
					// tag that getView sets.
					ImageView imagesView = (ImageView) frame.gridView
							.findViewWithTag(key);
					if ((imagesView != null) && bitmap != null) {
						imagesView.setImageBitmap(bitmap);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancel(false) lets running decodes finish. Tasks are never removed from loadingTasks here.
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
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		// In gallery mode, a recycled RelativeLayout is returned as-is without rebinding it to
		// paramInt.
		if (frame.inflated) {
			if (paramView == null) {
				paramView = LayoutInflater.from(frame.context).inflate(
						R.layout.gallery_item_container, null);
			} else if (paramView instanceof RelativeLayout) {
				return paramView;
			}
			((ImageView) paramView.findViewById(R.id.css_info_bg))
					.setOnClickListener(new AddCardClickListener(this));
			CardItem item = getEntry(paramInt);
			ImageButton addCardBtn = (ImageButton) paramView
					.findViewById(R.id.btn_addcard);
			if (frame.hideActions) {
				addCardBtn.setVisibility(View.GONE);
			} else {
				addCardBtn.setVisibility(View.VISIBLE);
				addCardBtn
						.setOnClickListener(new AddButtonClickListener(
								this, item));
			}
			ImageButton removeCardBtn = (ImageButton) paramView
					.findViewById(R.id.btn_remcard);

			if (frame.hideActions) {
				removeCardBtn.setVisibility(View.GONE);
			} else {
				removeCardBtn.setVisibility(View.VISIBLE);
				removeCardBtn
						.setOnClickListener(new RemoveCardClickListener(
								this, addCardBtn, item));
				// The guide advances from stateThree to stateFour only once, the first time a
				// remove button is bound while the guide is showing.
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
			ImageView cardimg = (ImageView) paramView
					.findViewById(R.id.css_card_photo);
			cardimg.setAdjustViewBounds(false);
			InputStream localInputStream = null;
			try {
				// If opening the asset fails, the stream stays null and decodeStream receives
				// null. The stream is closed once decoded.
				localInputStream = frame.assets.open(item.path);
			} catch (IOException localIOException2) {
				localIOException2.printStackTrace();
			}
			cardimg.setImageBitmap(BitmapFactory
					.decodeStream(localInputStream));
			try {
				if (localInputStream != null)
					localInputStream.close();
			} catch (IOException localIOException3) {
				localIOException3.printStackTrace();
			}
			cardimg.setScaleType(ImageView.ScaleType.FIT_XY);

			TextView cardname = (TextView) paramView
					.findViewById(R.id.css_card_name);
			cardname.setText(item.card.name);
			int star = item.card.star;
			frame.showPhotoViews(paramView, star);
			TextView cardinfo = (TextView) paramView
					.findViewById(R.id.css_card_info);
			cardinfo.setText(item.card.info);
			TextView ab2 = (TextView) paramView.findViewById(R.id.typeab2);
			TextView ab1 = (TextView) paramView.findViewById(R.id.typeab1);
			ab2.setText(ZhongzuEnum.getName(item.card.zhongzu));
			ImageView attr = (ImageView) paramView
					.findViewById(R.id.css_card_attr);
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
				item.newState = 1;
				frame.cardManager.setCardNew(item.card.id + "", false);
				GLog.d(frame.TAG, 1, item.card.id + " CardInfo.CARD_NEW");
			}
		} else {
			// Only a recycled view with the card container id is reused. Anything else, such as a
			// gallery page, is inflated again.
			if ((paramView == null)
					|| (paramView.getId() != R.id.card_container_byon)) {
				paramView = LayoutInflater.from(frame.context).inflate(
						R.layout.card, null);
			}
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					frame.cardWidth, frame.cardHeight);
			paramView.setLayoutParams(params);

			CardItem item = getEntry(paramInt);
			item.position = paramInt;
			ImageView cardimg = (ImageView) paramView
					.findViewById(R.id.card_photo);
			cardimg.setAdjustViewBounds(false);
			cardimg.setTag(item.path);
			setBitmapInto(item.path, cardimg);

			if (item.card.cardHavedNum > 0) {
				ImageView number_1 = (ImageView) paramView
						.findViewById(R.id.number_havedin_1);
				ImageView number_10 = (ImageView) paramView
						.findViewById(R.id.number_havedin_10);
				if (frame.hideActions) {
					number_1.setVisibility(View.GONE);
					number_10.setVisibility(View.GONE);
				} else {
					int num = item.card.cardHavedNum;
					// Two digit icons cover counts up to 99. For 37 the tens icon shows 3 and the
					// ones icon shows 4... more precisely, the ones icon shows 7. From 100 upward,
					// only the first two digits are shown.
					if (num < 10) {
						number_10.setVisibility(View.GONE);
						number_1.setVisibility(View.VISIBLE);
						number_1.setBackgroundResource(DigitIcons.getDigitDrawable(num));
					} else {
						number_10.setVisibility(View.VISIBLE);
						number_1.setVisibility(View.VISIBLE);
						String digits = String.valueOf(num);
						number_1.setBackgroundResource(DigitIcons
								.getDigitDrawable(Integer.parseInt(digits.substring(1, 2))));
						number_10.setBackgroundResource(DigitIcons
								.getDigitDrawable(Integer.parseInt(digits.substring(0, 1))));
					}
				}
			}

			// 显示出售、熔炼
			ImageView raise = (ImageView) paramView
					.findViewById(R.id.numberincardgroup);
			// 3 hides the badge. Values other than 1 to 3 leave it visible with whatever
			// background it last had.
			if (item.card.numberInCardGroup == 3 || frame.hideActions) {
				raise.setVisibility(View.GONE);
			} else {
				raise.setVisibility(View.VISIBLE);
				switch (item.card.numberInCardGroup) {
				case 1:
					raise.setBackgroundResource(R.drawable.card_sale_icon);
					break;
				case 2:
					raise.setBackgroundResource(R.drawable.card_rong_icon);
					break;
				}
			}

			if (!frame.hideActions) {
				int selected = item.selectState;
				ImageView red_dotin_0 = (ImageView) paramView
						.findViewById(R.id.redin_bg_0);
				ImageView red_dotin_1 = (ImageView) paramView
						.findViewById(R.id.redin_bg_1);
				if (selected == 1) {
					red_dotin_0.setVisibility(View.VISIBLE);
					red_dotin_1.setVisibility(View.VISIBLE);
				} else {
					red_dotin_0.setVisibility(View.GONE);
					red_dotin_1.setVisibility(View.GONE);
				}
				int iscardNew = item.newState;
				ImageView newin_bg_0 = (ImageView) paramView
						.findViewById(R.id.newin_bg_0);
				ImageView newin_bg_1 = (ImageView) paramView
						.findViewById(R.id.newin_bg_1);
				if (iscardNew == 2) {
					newin_bg_0.setVisibility(View.VISIBLE);
					newin_bg_1.setVisibility(View.VISIBLE);
				} else {
					newin_bg_0.setVisibility(View.GONE);
					newin_bg_1.setVisibility(View.GONE);
				}
			}

			// This replaces the view's tag with its position; the path tag used for lookups sits
			// on the inner image.
			paramView.setTag(Integer.valueOf(paramInt));

		}
		return paramView;
	}
}
