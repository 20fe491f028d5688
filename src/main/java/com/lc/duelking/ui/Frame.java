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
import android.view.Gravity;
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
	 * Sized for the twelve star icons that showStars collects.
	 */
	private List starViews = new ArrayList(12);
	public Bitmap placeholderBitmap;

	public Frame() {

	}

	public View createView(LayoutInflater inflater) {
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
	protected void showStars(View view, int star) {
		starViews.clear();
		ImageView star0 = (ImageView) view.findViewById(R.id.card_photo_0);
		ImageView star1 = (ImageView) view.findViewById(R.id.card_photo_1);
		ImageView star2 = (ImageView) view.findViewById(R.id.card_photo_2);
		ImageView star3 = (ImageView) view.findViewById(R.id.card_photo_3);
		ImageView star4 = (ImageView) view.findViewById(R.id.card_photo_4);
		ImageView star5 = (ImageView) view.findViewById(R.id.card_photo_5);
		ImageView star6 = (ImageView) view.findViewById(R.id.card_photo_6);
		ImageView star7 = (ImageView) view.findViewById(R.id.card_photo_7);
		ImageView star8 = (ImageView) view.findViewById(R.id.card_photo_8);
		ImageView star9 = (ImageView) view.findViewById(R.id.card_photo_9);
		ImageView star10 = (ImageView) view.findViewById(R.id.card_photo_10);
		ImageView star11 = (ImageView) view.findViewById(R.id.card_photo_11);
		starViews.add(star0);
		starViews.add(star1);
		starViews.add(star2);
		starViews.add(star3);
		starViews.add(star4);
		starViews.add(star5);
		starViews.add(star6);
		starViews.add(star7);
		starViews.add(star8);
		starViews.add(star9);
		starViews.add(star10);
		starViews.add(star11);
		if (star > 0) {
			for (int i = 0; i < star; i++) {
				((ImageView) starViews.get(i)).setVisibility(View.VISIBLE);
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
	protected void showGallery(int index) {
		this.currentIndex = index;
		if (this.galleryContainer == null) {
			this.galleryContainer = ((RelativeLayout) findViewById(R.id.css_container));
		}
		this.galleryContainer.setVisibility(View.VISIBLE);
		if (this.gallery == null) {
			this.gallery = ((GalleryFlow) findViewById(R.id.galleryflow));
		}
		this.gallery.setVisibility(View.VISIBLE);
		this.gallery.setSpacing(100);
		this.gallery.setFadingEdgeLength(0);
		this.gallery.setGravity(Gravity.CENTER_VERTICAL);
		this.gallery.setAdapter(adapter);
		this.gallery.setSelection(index);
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
		Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE))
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
		this.gridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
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

		int state = theEntry.selectState;
		if ((state == 1 && add)
				|| (state == 2 && !add)
				|| (state == 2 && add && this.selectedItems
						.size() >= this.maxSelect)) {
			updated = false;
			if (state == 2 && add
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
		 * The first bitmap stored for a key wins, and later ones are ignored.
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

		protected void setBitmapInto(String key, ImageView imageView) {
			Bitmap bitmap = getCachedBitmap(key);
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageBitmap(frame.placeholderBitmap);
		}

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

		protected void loadRange(int start, int end) {
			try {
				// The second argument is a count, not an end index, so the loop covers start to
				// start+end-1. Any exception, including an index past the item list, stops the
				// remaining loads silently.
				for (int i = start; i < start + end; i++) {
					String key = ((CardItem) this.items.get(i)).path;
					Bitmap bitmap = getCachedBitmap(key);
					if (bitmap == null) {
						BitmapLoadTask task = new BitmapLoadTask(this);
						this.loadingTasks.add(task);
						task.execute(new String[] { key });
					} else {
						// A cached bitmap is applied straight to the visible cell, found by the path
						// tag that getView sets.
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
		public View getView(int position, View view, ViewGroup parent) {
			// In gallery mode, a recycled RelativeLayout is returned as-is without rebinding it to
			// position.
			if (frame.inflated) {
				if (view == null) {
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
				if ((view == null)
						|| (view.getId() != R.id.card_container_byon)) {
					view = LayoutInflater.from(frame.context).inflate(
							R.layout.card, null);
				}
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						frame.cardWidth, frame.cardHeight);
				view.setLayoutParams(params);

				CardItem item = getEntry(position);
				item.position = position;
				ImageView cardImage = (ImageView) view
						.findViewById(R.id.card_photo);
				cardImage.setAdjustViewBounds(false);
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
				// 3 hides the badge. Values other than 1 to 3 leave it visible with whatever
				// background it last had.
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

				// This replaces the view's tag with its position; the path tag used for lookups sits
				// on the inner image.
				view.setTag(Integer.valueOf(position));

			}
			return view;
		}
	}
}
