package com.lc.duelking.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import com.lc.duelking.ui.lib.CardStoreViewPager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.duelking.R;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.NewCard;
import com.lc.duelking.database.entity.TypeEnum;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.ui.lib.CardItem2;
import com.lc.duelking.ui.lib.GalleryFlow;
import com.lc.duelking.ui.lib.GestureSelectGridView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: CardExhibitionActivity
 * @Description: 卡牌全部展示
 */
public class CardExhibitionActivity extends FrameActivity implements android.view.View.OnClickListener, android.view.ViewStub.OnInflateListener
{

	/**
	 * Mode constants that onBackPressed switches on; they double as message codes, since
	 * initListLayout posts VIEW_INDICATOR to the handler.
	 */
	final static int VIEW_2LISTS = 10000;
	final static int VIEW_INDICATOR = 10001;
	final static int VIEW_GALLERY_DETAIL = 10002;
	int columnWidth;
	int cardHeight;
	/**
	 * Starts in indicator mode. Each init*Layout method sets this before swapping the content
	 * view, so back presses follow whichever screen is shown.
	 */
	public int viewMode = VIEW_INDICATOR;
	View firstTab = null;
	View secondTab = null;
	View thirdTab = null;
	View fourthTab = null;
	View fifthTab = null;
	View sixthTab = null;
	View seventhTab = null;
	private ImageButton prevButton = null;
	private ImageButton nextButton = null;
	private ImageView headerImage = null;
	public String keyword = "";
	private PrefsHelper cardHolder = null;
	CardBizImpl cardBiz = null;
	CardExhibitionPhotoListAdapter photoAdapter = null;
	GestureSelectGridView cardGrid;
	AssetManager assets = null;
	private static String imageExtension = ".png";
	private static String cardImageDir = "card/large/";
	public int pageA = 0;
	public int pageB = 0;
	public boolean pageFlag = false;
	boolean cardsLoaded = true;
	private int gridPadding;
	private int horizontalSpacing;
	private int verticalSpacing;

	CardExhibitionTask exhibitionTask;
	ViewStub detailStub = null;

	private GalleryFlow galleryFlow = null;
	private RelativeLayout galleryContainer = null;
	public int galleryPosition = 0;
	EditText searchInput = null;

	View.OnClickListener pageClickListener = new PageClickListener(this);
	private android.view.View.OnClickListener tabClickListener = new TabClickListener(this);

	CardExhibitionHandler handler = new CardExhibitionHandler(this);

	boolean galleryShown = false;

	/**
	 * One shared list with room for the twelve star views; collectStarViews clears and refills it
	 * on every call.
	 */
	List starViews = new ArrayList(12);

	/**
	 * Looks up star0 through star11 in the given view and adds them in that order, so index n
	 * holds starN. The shared list is returned, so a later call replaces what an earlier caller
	 * still holds.
	 */
	List collectStarViews(View view) {
		starViews.clear();
		ImageView s0 = (ImageView) view.findViewById(R.id.star0);
		ImageView s1 = (ImageView) view.findViewById(R.id.star1);
		ImageView s2 = (ImageView) view.findViewById(R.id.star2);
		ImageView s3 = (ImageView) view.findViewById(R.id.star3);
		ImageView s4 = (ImageView) view.findViewById(R.id.star4);
		ImageView s5 = (ImageView) view.findViewById(R.id.star5);
		ImageView s6 = (ImageView) view.findViewById(R.id.star6);
		ImageView s7 = (ImageView) view.findViewById(R.id.star7);
		ImageView s8 = (ImageView) view.findViewById(R.id.star8);
		ImageView s9 = (ImageView) view.findViewById(R.id.star9);
		ImageView s10 = (ImageView) view.findViewById(R.id.star10);
		ImageView s11 = (ImageView) view.findViewById(R.id.star11);
		starViews.add(s0);
		starViews.add(s1);
		starViews.add(s2);
		starViews.add(s3);
		starViews.add(s4);
		starViews.add(s5);
		starViews.add(s6);
		starViews.add(s7);
		starViews.add(s8);
		starViews.add(s9);
		starViews.add(s10);
		starViews.add(s11);
		return starViews;
	}

	private android.widget.AdapterView.OnItemClickListener itemClickListener = new CardItemClickListener(this);

	final void onCardsReady() {

	}

	/**
	 * Rebuilds cardItems from the full card list returned by CardBizImpl. Each CardItem2 gets an
	 * image path of cardImageDir plus the card's ygoID plus ".jpg", so ygoID 123 gives
	 * "card/large/123.jpg". On SQLException the trace is printed and the list stays cleared or
	 * partly filled, yet the adapter is still refreshed.
	 */
	final void loadCards() {
		CardItem2 cardItem = null;
		cardsLoaded = true;
		try {
			List<NewCard> cards = CardBizImpl.getInstance().getNewCardList();
			if (cardItems != null) {
				cardItems.clear();
			}
			for (int i = 0; i < cards.size(); i++) {
				cardItem = new CardItem2();
				cardItem.imagePath = cardImageDir + cards.get(i).ygoID + ".jpg";
				cardItem.card = cards.get(i);
				cardItems.add(cardItem);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// The adapter exists only after initGridLayout has run; before that, the rebuilt list is
		// just kept for later.
		if (photoAdapter != null) {
			photoAdapter.setCards(cardItems);
			photoAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Fits five columns across the display after both side paddings and four gaps, then scales the
	 * card height by 2*127/177. With width 1080, padding 20 and spacing 10: (1080-40-40)/5 = 200,
	 * and 200*2*127/177 = 287 after integer truncation.
	 */
	final void computeSizes() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		gridPadding = getResources().getDimensionPixelSize(R.dimen.grid_padding);
		horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.horizontal_spacing);
		verticalSpacing = getResources().getDimensionPixelSize(R.dimen.vertical_spacing);
		columnWidth = (display.getWidth() - gridPadding * 2 - horizontalSpacing * 4) / 5;
		cardHeight = (columnWidth * 2 * 127) / 177;
	}

	/**
	 * Does nothing unless the gallery is showing. On closing, it scrolls the grid to
	 * galleryPosition so the grid lands on the card last shown in the gallery.
	 */
	@SuppressLint("NewApi")
	public void hideGallery() {
		if (galleryShown) {
			galleryShown = false;
			if (galleryFlow != null) {
				galleryFlow.setVisibility(View.GONE);
			}
			if (galleryContainer != null) {
				galleryContainer.setVisibility(View.GONE);
			}
			cardGrid.smoothScrollToPosition(galleryPosition);
		}
	}

	/**
	 * An open progress dialog is cancelled first. Otherwise indicator mode exits the activity, and
	 * the other two modes step back one level.
	 */
	@Override
	public void onBackPressed() {
		if ((progressDialog != null && progressDialog.isShowing())) {
			progressDialog.cancel();
		} else if (viewMode == VIEW_INDICATOR) {
			super.onBackPressed();
		} else if (viewMode == VIEW_2LISTS) {
			// Frames are held in FramePage entries from frameTabs, indexed by the pager's current
			// page. An inflated frame is reloaded instead of leaving the list screen.
			Frame frame = ((FramePage) frameTabs.get(viewPager.getCurrentItem())).frame;
			if (frame.inflated) {
				frame.loadContent();
			} else {
				// Every frame is released and its reference dropped before the list is cleared, so
				// no frame outlives the list screen.
				for (int i = 0; i < frameTabs.size(); i++) {
					((FramePage) frameTabs.get(i)).frame.release();
					((FramePage) frameTabs.get(i)).frame = null;
				}
				frameTabs.clear();
				clearGuideRefs();
				initIndicatorLayout();
				initGuideViews(null);
			}
		} else if (viewMode == VIEW_GALLERY_DETAIL) {
			if (galleryShown) {
				hideGallery();
			} else {
				// Leaving the grid drops the star views and the card items, so the card list is
				// rebuilt the next time it is needed.
				if (starViews != null) {
					starViews.clear();
				}
				if (cardItems != null) {
					cardItems.clear();
					cardItems = null;
				}
				clearGuideRefs();
				initIndicatorLayout();
				initGuideViews(null);
			}
		}
	}

	/**
	 * Both buttons show the progress dialog first. The previous button builds the list layout at
	 * once, while the next button leaves its work to the handler through message 10003.
	 */
	@Override
	public void onClick(View view) {
		if (view == prevButton) {
			progressDialog.show(this);
			initListLayout();
		}
		if (view == nextButton) {
			progressDialog.show(this);
			handler.sendEmptyMessage(10003);
		}

	}

	/**
	 * Maps pager page 0, 1 and 2 to the Guaishou, Mofa and XIanjing type indexes. Any other page
	 * yields 0.
	 */
	final int getTypeIndex() {
		int page = viewPager.getCurrentItem();
		int typeIndex = 0;
		if (page == 0) {
			typeIndex = TypeEnum.Guaishou.getIndex();
		} else if (page == 1) {
			typeIndex = TypeEnum.Mofa.getIndex();
		} else if (page == 2) {
			typeIndex = TypeEnum.XIanjing.getIndex();
		}
		return typeIndex;
	}

	/**
	 * The indicator layout must be set before initGuideViews, which works on the views now on
	 * screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIndicatorLayout();
		assets = this.getAssets();
		initGuideViews(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only the detail stub is handled. galleryShown is set before showGallery so the shared
	 * adapter builds detail views, and pendingPosition must already hold the tapped position when
	 * the stub inflates.
	 */
	@Override
	public void onInflate(ViewStub stub, View inflated) {
		if (stub.getId() == R.id.detail_stub) {
			galleryShown = true;
			showGallery(pendingPosition);
		}
	}

	/**
	 * setContentView discards the old views, so the header and both buttons are looked up and
	 * bound again on every return to this screen.
	 */
	private void initIndicatorLayout() {
		viewMode = VIEW_INDICATOR;
		setContentView(R.layout.frame_indicator);
		prevButton = (ImageButton) findViewById(R.id.prevPage);
		nextButton = (ImageButton) findViewById(R.id.nextPage);
		headerImage = (ImageView) findViewById(R.id.headerText);
		headerImage.setImageResource(R.drawable.card_library_title);
		prevButton.setImageResource(R.drawable.icon_dialogueframetop_left);
		nextButton.setImageResource(R.drawable.icon_dialogueframetop_right);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	/**
	 * The first tab starts highlighted, and all three tabs share one listener.
	 */
	private void initListLayout() {
		viewMode = VIEW_2LISTS;
		setContentView(R.layout.card_two_pages);
		viewPager = (CardStoreViewPager) findViewById(R.id.pager);
		firstTab = findViewById(R.id.firstTab);
		firstTab.setBackgroundResource(R.drawable.bc_card_label);
		secondTab = findViewById(R.id.secondTab);
		thirdTab = findViewById(R.id.thirdTab);
		firstTab.setOnClickListener(tabClickListener);
		secondTab.setOnClickListener(tabClickListener);
		thirdTab.setOnClickListener(tabClickListener);

		// Posts a message whose code equals VIEW_INDICATOR, so the handler runs after this layout
		// pass completes.
		handler.sendEmptyMessage(VIEW_INDICATOR);
		((ImageButton) findViewById(R.id.businessCard)).setOnClickListener(pageClickListener);
		((ImageButton) findViewById(R.id.llu_back)).setOnClickListener(pageClickListener);
		searchInput = (EditText) findViewById(R.id.keywordSearch);
		// Guide references from the previous layout are cleared before the guide views are set up
		// for the new one.
		clearGuideRefs();
		initGuideViews(null);
	}

	/**
	 * The adapter is created anew on each entry to the grid, and detailStub is looked up again in
	 * the new layout, since setContentView replaced the stub of the previous one.
	 */
	final void initGridLayout() {
		viewMode = VIEW_GALLERY_DETAIL;
		setContentView(R.layout.card_gallery_stub);
		cardGrid = (GestureSelectGridView) findViewById(R.id.card_grid_view);
		cardGrid.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Five columns, matching the divisor in computeSizes. columnWidth stays 0 unless
		// computeSizes has run first.
		cardGrid.setNumColumns(5);
		cardGrid.setColumnWidth(columnWidth);
		cardGrid.setHorizontalSpacing(horizontalSpacing);
		cardGrid.setVerticalSpacing(verticalSpacing);
		// Horizontal padding is zeroed while the vertical padding from the layout is kept.
		cardGrid.setPadding(0, cardGrid.getPaddingTop(), 0, cardGrid.getPaddingBottom());
		cardGrid.setOnItemClickListener(itemClickListener);
		photoAdapter = new CardExhibitionPhotoListAdapter(this);
		cardGrid.setOnScrollListener(new CardGridScrollListener(this));
		cardGrid.setAdapter(photoAdapter);
		detailStub = (ViewStub) findViewById(R.id.detail_stub);
		detailStub.setOnInflateListener(this);
		clearGuideRefs();
		initGuideViews(null);
	}

	/**
	 * Grid position that onInflate passes to showGallery once the detail stub has inflated.
	 */
	int pendingPosition = 0;
	// Suffix placed between an image path and its position to tag grid image views.
	String tagPrefix = "pos_";
	/**
	 * Untyped list of CardItem2 filled by loadCards. It is set to null when the grid is left with
	 * the back key.
	 */
	List cardItems = new ArrayList();

	/**
	 * In list mode, a pager reporting page -1 is moved to page 0 before the superclass finishes
	 * post-creation.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		if (viewMode == VIEW_2LISTS) {
			if (viewPager.getCurrentItem() == -1) {
				viewPager.setCurrentItem(0);
			}
		}
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Shows the gallery over the grid using the same adapter; because galleryShown is true by now,
	 * the adapter builds detail views instead of grid cells. Container and gallery views are
	 * looked up in the current layout each time.
	 */
	void showGallery(int position) {
		// Stored so hideGallery can later scroll the grid back to this card.
		galleryPosition = position;
		galleryContainer = (RelativeLayout) findViewById(R.id.galleryContainer);
		galleryContainer.setVisibility(View.VISIBLE);
		galleryFlow = (GalleryFlow) findViewById(R.id.gallery_container);
		galleryFlow.setVisibility(View.VISIBLE);
		galleryFlow.setSpacing(100);
		galleryFlow.setFadingEdgeLength(0);
		galleryFlow.setGravity(Gravity.CENTER_VERTICAL);
		// Shares photoAdapter with the grid, so both show the same cards in the same order.
		galleryFlow.setAdapter(photoAdapter);
		// Opens the gallery on the card that was tapped rather than the first one.
		galleryFlow.setSelection(position);
		galleryFlow.setCallbackDuringFling(false);
		galleryFlow.setOnItemSelectedListener(new GalleryItemSelectedListener(this));

	}
}
