package com.lc.duelking.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.database.entity.AttrEnum;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.database.entity.SecondTypeEnum;
import com.lc.duelking.database.entity.ZhongzuEnum;
import com.lc.duelking.log.GLog;
import com.lc.duelking.ui.lib.CardItem;
import com.lc.duelking.ui.lib.GalleryFlow;
import com.lc.duelking.ui.lib.GestureSelectGridView;
import com.lc.duelking.ui.lib.OnIndexChangedListener;
import com.lc.duelking.util.DigitIcons;
import com.lc.duelking.util.PrefsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base for one page of the card store pager: it lays cards out in a 6-column grid and, once the
 * view stub is inflated, switches to a gallery of the same adapter. Selection is tracked in
 * selectedItems, with each CardItem's selectState kept at 1 for selected or 2 for unselected.
 */
public abstract class Frame implements ViewStub.OnInflateListener {

	protected String TAG = "Frame";
	protected AssetManager assets = null;
	/**
	 * Upper bound used by updateSelection; adding is refused once selectedItems holds this many
	 * entries.
	 */
	protected int maxSelect = 8;

	protected int position = 0;

	public int pageIndex = 0;
	public int flagMode = 0;

	public boolean loading = false;
	public boolean selectMode = false;

	protected ViewStub stub = null;
	public boolean inflated = false;
	public int currentIndex = 0;
	protected PhotoListAdapter adapter = null;
	protected Card[] cards = null;
	protected RelativeLayout galleryContainer = null;
	protected GalleryFlow gallery = null;
	protected boolean showHeader = true;
	protected boolean hasSelection = false;

	protected boolean listEnabled = true;
	protected boolean hideActions = false;
	protected ArrayList selectedItems;
	protected PrefsHelper cardManager = PrefsHelper.getInstance(MainApp.getContext());
	protected AdapterView.OnItemLongClickListener longClickListener = new FrameLongClickListener(this);
	protected AdapterView.OnItemClickListener clickListener = new FrameItemClickListener(this);
	OnIndexChangedListener selectionListener = new FrameSelectionListener(this);
	protected GestureSelectGridView gridView;
	protected int cardWidth;
	protected int cardHeight;
	protected int horizontalSpacing;
	protected int verticalSpacing;
	protected int sidePadding;
	private View rootView;
	public Context context;
	protected CardActions callback = null;
	long lastClickTime;
	protected AsyncTask loadTask;
	protected BaseActivity activity;
	protected boolean resumed;
	/**
	 * Sized for the twelve star icons that showPhotoViews collects.
	 */
	private List photoViews = new ArrayList(12);
	public Bitmap placeholderBitmap;

	public Frame() {

	}

	public View createView(LayoutInflater inflator) {
		return null;
	}

	public Object getSystemService(String name) {
		return activity.getSystemService(name);
	}

	protected void handleActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	public void attachContext(Context context) {
		this.context = context;
	}

	public void handleIntent(Intent intent) {

	}

	public void applyConfiguration(Configuration configuration) {

	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	void setRootView(View view) {
		this.rootView = view;
	}

	/**
	 * Icons are only made visible here, never hidden, so stars shown for an earlier card stay
	 * visible on a reused view. A star above 12 throws IndexOutOfBoundsException, and zero or a
	 * negative value shows nothing.
	 */
	protected void showPhotoViews(View view, int star) {
		photoViews.clear();
		ImageView photoImg0 = (ImageView) view.findViewById(R.id.card_photo_0);
		ImageView photoImg1 = (ImageView) view.findViewById(R.id.card_photo_1);
		ImageView photoImg2 = (ImageView) view.findViewById(R.id.card_photo_2);
		ImageView photoImg3 = (ImageView) view.findViewById(R.id.card_photo_3);
		ImageView photoImg4 = (ImageView) view.findViewById(R.id.card_photo_4);
		ImageView photoImg5 = (ImageView) view.findViewById(R.id.card_photo_5);
		ImageView photoImg6 = (ImageView) view.findViewById(R.id.card_photo_6);
		ImageView photoImg7 = (ImageView) view.findViewById(R.id.card_photo_7);
		ImageView photoImg8 = (ImageView) view.findViewById(R.id.card_photo_8);
		ImageView photoImg9 = (ImageView) view.findViewById(R.id.card_photo_9);
		ImageView photoImg10 = (ImageView) view.findViewById(R.id.card_photo_10);
		ImageView photoImg11 = (ImageView) view.findViewById(R.id.card_photo_11);
		photoViews.add(photoImg0);
		photoViews.add(photoImg1);
		photoViews.add(photoImg2);
		photoViews.add(photoImg3);
		photoViews.add(photoImg4);
		photoViews.add(photoImg5);
		photoViews.add(photoImg6);
		photoViews.add(photoImg7);
		photoViews.add(photoImg8);
		photoViews.add(photoImg9);
		photoViews.add(photoImg10);
		photoViews.add(photoImg11);
		if (star > 0) {
			for (int i = 0; i < star; i++) {
				((ImageView) photoViews.get(i)).setVisibility(View.VISIBLE);
			}
		}
	}

	void attachActivity(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	public void setCallback(CardActions callback) {
		this.callback = callback;
	}

	// selectState: 1 = selected, 2 = unselected
	protected void toggleSelection(final CardItem theEntry) {
		// The entry's state has already been flipped by the caller: 1 means it was just selected,
		// anything else means remove it. Removal matches on path, and the break stops iteration
		// straight after remove, which avoids a ConcurrentModificationException.
		if (theEntry.selectState != 1) {
			for (Iterator iterator = this.selectedItems.iterator(); iterator
					.hasNext();) {
				CardItem temp = (CardItem) iterator.next();
				if (temp.path.equals(theEntry.path)) {
					selectedItems.remove(temp);
					break;
				}
			}

		} else {
			this.selectedItems.add(theEntry);
		}

		// hasSelection is only cleared here and never set, so a non-empty list leaves whatever
		// value it had.
		if (this.selectedItems.size() == 0) {
			this.hasSelection = false;
		}
		if (this.callback != null) {
			callback.onSelectionChanged(this.selectedItems);
		}
	}

	/**
	 * Always returns false, even when a selection was cleared and the grid redrawn.
	 */
	public boolean refreshIfChanged() {
		if (hasSelection) {
			this.clearAllSelection();
			this.listEnabled = true;
			this.adapter.notifyDataSetChanged();
		}
		return false;
	}

	public void setListEnabled(boolean enabled) {
		listEnabled = enabled;
		this.gridView.requestLayout();
	}

	/**
	 * 重置选中状态（把所有的选中项目设置为未选中）
	 */
	public void resetSelection(boolean selectMode, int selectTag,
			String msgSource, List list) {
		// selectedItems may still be null if no subclass has assigned it, so every use outside
		// this check assumes it exists.
		this.hasSelection = false;
		if (selectedItems != null) {
			for (Iterator iterator = this.selectedItems.iterator(); iterator
					.hasNext();) {
				((CardItem) iterator.next()).selectState = 2;
			}
			selectedItems.clear();
		}
		this.listEnabled = true;
	}

	public void setCards(Card[] cards) {
		this.cards = null;
		this.cards = cards;
	}

	public View getRootView() {
		return rootView;
	}

	public final BaseActivity getActivity() {
		return activity;
	}

	public Card[] getCards() {
		return cards;
	}

	protected void onInit() {

	}

	/**
	 * Lazily looks up the gallery views from the inflated stub and points the gallery at the
	 * grid's adapter. Once inflated is true, getView builds gallery pages instead of grid cells.
	 */
	protected void showGallery(int paramInt) {
		this.currentIndex = paramInt;
		if (this.galleryContainer == null) {
			this.galleryContainer = ((RelativeLayout) findViewById(R.id.css_container));
		}
		this.galleryContainer.setVisibility(0);
		if (this.gallery == null) {
			this.gallery = ((GalleryFlow) findViewById(R.id.galleryflow));
		}
		this.gallery.setVisibility(View.VISIBLE);
		this.gallery.setSpacing(100);
		this.gallery.setFadingEdgeLength(0);
		this.gallery.setGravity(16);
		this.gallery.setAdapter(adapter);
		this.gallery.setSelection(paramInt);
		this.gallery.setCallbackDuringFling(false);
		this.gallery.setOnItemSelectedListener(new FrameItemSelectedListener(
				this));
		if (activity instanceof CardStoreFrameActivity) {
			((CardStoreFrameActivity) activity).setPanelHidden(true);
		}
	}

	public abstract void loadContent();

	public void onShow() {
		this.resumed = true;
		if (this.inflated) {
			if (activity instanceof CardStoreFrameActivity) {
				((CardStoreFrameActivity) activity).setPanelHidden(true);
			}
		} else {
			if (activity instanceof CardStoreFrameActivity) {
				((CardStoreFrameActivity) activity).setPanelHidden(false);
			}
		}
	}

	public void onHide() {
		this.resumed = false;
	}

	public void release() {

	}

	public Resources getResources() {
		return this.activity.getResources();
	}

	/**
	 * Six columns share the display width after the side padding and five gaps. For example, 1080
	 * px wide, 20 px padding and 10 px spacing give (1080 - 40 - 50) / 6 = 165 px. Height keeps a
	 * 177:254 ratio, so 165 gives 236 using integer division.
	 */
	public void computeLayout() {
		Display display = ((WindowManager) this.getSystemService("window"))
				.getDefaultDisplay();
		this.sidePadding = getResources().getDimensionPixelSize(
				R.dimen.gridview_side_padding);
		this.horizontalSpacing = getResources().getDimensionPixelSize(
				R.dimen.gridview_margin_hori);
		this.verticalSpacing = getResources().getDimensionPixelSize(
				R.dimen.gridview_margin_vert);
		this.cardWidth = (display.getWidth() - this.sidePadding * 2 - 5
				* this.horizontalSpacing)
				/ 6;
		this.cardHeight = this.cardWidth * 254 / 177;
	}

	/**
	 * computeLayout must run first, because cardWidth and the spacings are read here. The stub
	 * listener is registered only once, so the first inflate can trigger showGallery.
	 */
	protected void initGrid() {
		this.gridView = ((GestureSelectGridView) findViewById(R.id.grid_cards));
		this.gridView.setScrollBarStyle(0);
		this.gridView.setNumColumns(6);
		this.gridView.setColumnWidth(this.cardWidth);
		this.gridView.setHorizontalSpacing(this.horizontalSpacing);
		this.gridView.setVerticalSpacing(this.verticalSpacing);
		this.gridView.setPadding(0, this.gridView.getPaddingTop(), 0,
				this.gridView.getPaddingBottom());
		this.gridView.setOnItemLongClickListener(this.longClickListener);
		this.gridView.setOnItemClickListener(this.clickListener);
		this.adapter = new PhotoListAdapter(this);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnScrollListener(new FrameScrollListener(this));
		if (this.stub == null) {
			this.stub = ((ViewStub) findViewById(R.id.view_stub));
			this.stub.setOnInflateListener(this);
		}

	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		// The order matters: inflated must be true before showGallery, so the adapter it attaches
		// renders gallery pages.
		if (stub.getId() == R.id.view_stub) {
			if (BaseActivity.guideShowing)
				activity.hideGuide(false);
			this.inflated = true;
			showGallery(this.position);
		}
	}

	public void clearAllSelection() {
		hasSelection = false;
		if (selectedItems != null) {
			Iterator it = selectedItems.iterator();
			while (it.hasNext()) {
				((CardItem) (it.next())).selectState = 2;
			}
			selectedItems.clear();
		}
		if (this.callback != null) {
			callback.onSelectionChanged(this.selectedItems);
		}
	}

	/**
	 * Returns false without changing anything when the entry is already in the requested state, or
	 * when adding would exceed maxSelect. Otherwise it updates both the list and selectState and
	 * returns true.
	 */
	protected boolean updateSelection(CardItem theEntry, boolean add) {
		boolean updated = false;

		int model = theEntry.selectState;
		if ((model == 1 && add)
				|| (model == 2 && !add)
				|| (model == 2 && add && this.selectedItems
						.size() >= this.maxSelect)) {
			updated = false;
			if (model == 2 && add
					&& this.selectedItems.size() >= this.maxSelect) {
				// limit reached: throttle repeated attempts
				long now = System.currentTimeMillis();
				// This only records the time of the last refused attempt, at most once every 700
				// ms. Nothing else here reads it.
				if (now - lastClickTime >= 700) {
					lastClickTime = now;
				}
			}
		} else {
			if (!add) {
				for (Iterator it = this.selectedItems.iterator(); it.hasNext();) {
					CardItem temp = (CardItem) it.next();
					if (temp.path.equals(theEntry.path)) {
						this.selectedItems.remove(temp);
						break;
					}
				}
				theEntry.selectState = 2;
			} else { // 添加
				selectedItems.add(theEntry);
				theEntry.selectState = 1;
			}
			updated = true;
		}
		return updated;
	}

	/**
	 * Matches when tagVal, split on '&', holds the exact token "_" + tag + "_". For example, tag
	 * "a" matches "x&_a_". A null or empty tagVal gives false.
	 */
	public boolean containsTag(String tag, String tagVal) {
		boolean flag = false;
		String tagWrap = "_" + tag + "_";
		if (tagVal != null && !"".equals(tagVal)) {
			String[] tags = tagVal.split("&");
			for (String str : tags) {
				if (str.equals(tagWrap))
					return true;
			}
		}
		return flag;
	}

	/**
	 * One adapter serves both the grid (small card cells) and the gallery (full detail pages),
	 * switching on frame.inflated. Bitmaps are shared through MainApp.imageCache, keyed by asset path.
	 */
	public static class PhotoListAdapter extends BaseAdapter {

		final Frame frame;
		protected ArrayList items = new ArrayList();
		boolean firstLoad = true;
		protected Set loadingTasks = new HashSet();

		public PhotoListAdapter(Frame frame) {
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
}
