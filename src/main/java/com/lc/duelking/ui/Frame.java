/*
 * Base for one card page hosted by FrameActivity: the activity attaches itself, a context, a root
 * view and a CardActions callback, and a subclass then builds its grid through computeLayout
 * followed by initGrid. initGrid wires the six-column grid, its adapter and its listeners, and
 * registers for the view stub's inflation, which opens the gallery at the stored position using
 * that same adapter. Selection is held twice, in selectedItems and in each CardItem's selectState
 * (1 selected, 2 unselected), and changes from toggling or clearing are reported to the callback.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.ui.lib.CardItem;
import com.lc.duelking.ui.lib.GalleryFlow;
import com.lc.duelking.ui.lib.GestureSelectGridView;
import com.lc.duelking.ui.lib.OnIndexChangedListener;
import com.lc.duelking.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Frame implements ViewStub.OnInflateListener {

	protected String TAG = "Frame";
	protected AssetManager assets = null;
	/**
	 * Cap on selectedItems enforced by updateSelection; an add at this size is refused.
	 */
	protected int maxSelect = 8;

	/**
	 * Gallery index that onInflate hands to showGallery once the view stub inflates.
	 */
	protected int position = 0;

	public int pageIndex = 0;
	public int flagMode = 0;

	public boolean loading = false;
	public boolean selectMode = false;

	protected ViewStub stub = null;
	/**
	 * Set by onInflate; onShow hides the activity panel while it is true and shows it otherwise.
	 */
	public boolean inflated = false;
	public int currentIndex = 0;
	protected FramePhotoListAdapter adapter = null;
	protected Card[] cards = null;
	protected RelativeLayout galleryContainer = null;
	protected GalleryFlow gallery = null;
	protected boolean showHeader = true;
	protected boolean hasSelection = false;

	/**
	 * Set back to true whenever the selection is cleared or reset.
	 */
	protected boolean listEnabled = true;
	protected boolean hideActions = false;
	/**
	 * Selected CardItem entries; removal matches entries by path, not by identity.
	 */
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
	/**
	 * Time in ms of the last refused add at the cap; updateSelection moves it forward at most once
	 * per 700 ms.
	 */
	long lastClickTime;
	protected AsyncTask loadTask;
	protected BaseActivity activity;
	/**
	 * True between onShow and onHide.
	 */
	protected boolean resumed;
	/**
	 * Sized for the twelve star icons that showStars collects.
	 */
	private List starViews = new ArrayList(12);
	public Bitmap placeholderBitmap;

	public Frame() {

	}

	/**
	 * Returns null here; FrameActivity.createFrame stores the result as the root view, which
	 * findViewById searches, so a subclass must return its layout.
	 */
	public View createView(LayoutInflater inflater) {
		return null;
	}

	/**
	 * Delegates to the activity, so attachActivity must have run first.
	 */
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
	 * Gathers the twelve photo views in order and makes the first star of them visible, e.g. star
	 * 3 shows card_photo_0 to card_photo_2; it only sets VISIBLE, so views past star keep their
	 * previous visibility, and star must not exceed 12.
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
		// Zero or negative star shows nothing.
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
		// Acts on the entry's current selectState rather than flipping it; the loop breaks right
		// after remove so the iterator is never advanced over the modified list.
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
			// Appends without checking whether an entry with the same path is already present.
			this.selectedItems.add(theEntry);
		}

		// Only clears the flag; nothing here sets it.
		if (this.selectedItems.size() == 0) {
			this.hasSelection = false;
		}
		if (this.callback != null) {
			callback.onSelectionChanged(this.selectedItems);
		}
	}

	/**
	 * Always returns false; when a selection exists it clears it, notifies the callback,
	 * re-enables the list and redraws the adapter, which initGrid must have created.
	 */
	public boolean refreshIfChanged() {
		if (hasSelection) {
			this.clearAllSelection();
			this.listEnabled = true;
			this.adapter.notifyDataSetChanged();
		}
		return false;
	}

	/**
	 * Needs gridView, so initGrid must have run.
	 */
	public void setListEnabled(boolean enabled) {
		listEnabled = enabled;
		this.gridView.requestLayout();
	}

	/**
	 * 重置选中状态（把所有的选中项目设置为未选中）
	 */
	public void resetSelection(boolean selectMode, int selectTag,
			String msgSource, List list) {
		// The four parameters are not read; unlike clearAllSelection this does not notify the
		// callback.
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
	 * Looks up the container and gallery only on first use, reuses the grid's adapter so both show
	 * the same items, and starts at index.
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
	 * Fits six columns with five gaps between them, e.g. width 1280, side padding 20, spacing 10
	 * gives (1280 - 40 - 50) / 6 = 198, and height 198 * 254 / 177 = 284 after integer truncation,
	 * keeping a 177:254 card ratio.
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
	 * Uses cardWidth and the spacings, so computeLayout must run first.
	 */
	protected void initGrid() {
		this.gridView = ((GestureSelectGridView) findViewById(R.id.grid_cards));
		this.gridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.gridView.setNumColumns(6);
		this.gridView.setColumnWidth(this.cardWidth);
		this.gridView.setHorizontalSpacing(this.horizontalSpacing);
		this.gridView.setVerticalSpacing(this.verticalSpacing);
		// Drops horizontal padding but keeps top and bottom.
		this.gridView.setPadding(0, this.gridView.getPaddingTop(), 0,
				this.gridView.getPaddingBottom());
		this.gridView.setOnItemLongClickListener(this.longClickListener);
		this.gridView.setOnItemClickListener(this.clickListener);
		this.adapter = new FramePhotoListAdapter(this);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnScrollListener(new FrameScrollListener(this));
		// The stub is looked up and listened to only once, even if initGrid runs again.
		if (this.stub == null) {
			this.stub = ((ViewStub) findViewById(R.id.view_stub));
			this.stub.setOnInflateListener(this);
		}

	}

	@Override
	public void onInflate(ViewStub stub, View inflated) {
		// Only the stub with id view_stub opens the gallery; any visible guide is hidden first.
		if (stub.getId() == R.id.view_stub) {
			if (BaseActivity.guideShowing)
				activity.hideGuide(false);
			this.inflated = true;
			showGallery(this.position);
		}
	}

	/**
	 * Marks every selected entry unselected, empties the list, and always notifies the callback
	 * with the same list object.
	 */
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
	 * Returns true only when the entry's state really changes and sets selectState itself, without
	 * notifying the callback; it refuses adding a selected entry, removing an unselected one, or
	 * adding once selectedItems holds maxSelect entries, e.g. with maxSelect 8 and 8 selected,
	 * adding a state-2 entry returns false.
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
	 * Splits tagVal on '&' and looks for an exact "_tag_" part, e.g. tag "a" matches "_a_&_b_" but
	 * not "a&b"; null or empty tagVal gives false.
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
}
