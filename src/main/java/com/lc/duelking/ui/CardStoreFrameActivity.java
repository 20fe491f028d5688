/*
 * Runs a paged card-store screen with three tabs, each page holding a Frame whose selection state
 * drives the back button and the system back key. On creation it registers uiHandler with the
 * broadcast service under logTag. It then either shows a progress dialog and asks CardBizImpl for
 * the owned cards when the saved KEY_HAVED_CARD count is 0, or sends message 10001 straight to
 * uiHandler. A search panel takes the place of the header, sidebar and footers, and hiding it
 * clears the current frame's selection. On destroy it unregisters the same tag and removes this
 * activity's views from the input method manager by reflection.
 */
package com.lc.duelking.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import com.lc.duelking.ui.lib.CardStoreViewPager;
import android.widget.ImageButton;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.TypeEnum;
import com.lc.duelking.util.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("NewApi")
public class CardStoreFrameActivity extends FrameActivity implements View.OnClickListener {
	/**
	 * Tab views for pages 0, 1 and 2; all three share tabClickListener, and tabMonster starts with
	 * its highlighted background.
	 */
	View tabMonster = null;
	View tabMagic = null;
	View tabXianjing = null;
	View searchPanel = null;
	View loadingView = null;
	ImageButton backButton = null;
	public View headerBar = null;
	public View footerLeft = null;
	public View footerRight = null;
	public View sideBar = null;
	public String searchText = "";
	View.OnClickListener toolbarClickListener = new ToolbarClickListener(this);
	private View.OnClickListener tabClickListener = new TabClickListener(this);
	CardStoreHandler uiHandler = new CardStoreHandler(this);
	StorePagerAdapter pagerAdapter;
	/**
	 * Mirrors loadingView's state: true while the loading bar is GONE; only setPanelHidden writes
	 * it.
	 */
	boolean panelHidden = false;
	private PrefsHelper prefs = null;
	CardBizImpl cardBiz = null;
	CardActions cardActions = null;
	List cardList = null;
	LeakSafeEditText searchEditText = null;

	/**
	 * Clears the input method manager's references to views of the given
	 * context so that the activity can be garbage collected.
	 */
	public static void clearInputMethodLeak(Context context) {
		if (context != null) {

			InputMethodManager manager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager == null) {
				return;
			}
			// Only these three private fields are checked; if the platform class lacks one,
			// getDeclaredField throws, the Throwable is logged and the loop moves on to the next
			// name.
			String fieldNames[] = { "mCurRootView", "mServedView", "mNextServedView" };
			for (int i = 0; i < fieldNames.length; i++) {

				String fieldName = fieldNames[i];
				try {
					Field field = manager.getClass().getDeclaredField(fieldName);
					if (!field.isAccessible()) {
						field.setAccessible(true);
					}
					Object value = field.get(manager);
					if (value != null && value instanceof View) {
						View view = (View) value;
						// A field is set to null only when its view belongs to this context; the
						// first view from another context ends the whole loop, so later names are
						// not checked.
						if (view.getContext() == context) {
							field.set(manager, null);
						} else {
							break;
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	private void initViews() {
		headerBar = findViewById(R.id.store_header);
		sideBar = findViewById(R.id.store_sidebar);
		footerLeft = findViewById(R.id.footer_left_access);
		footerRight = findViewById(R.id.footer_right_panel);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		((ImageButton) findViewById(R.id.restore_btn))
				.setOnClickListener(toolbarClickListener);
		((ImageButton) findViewById(R.id.search_btn))
				.setOnClickListener(toolbarClickListener);
		searchEditText = (LeakSafeEditText) findViewById(R.id.search_edit);
		searchPanel = findViewById(R.id.store_search_panel);

	}

	/**
	 * Maps the pager position to a TypeEnum index: 0 gives Guaishou, 1 gives Mofa and 2 gives
	 * XIanjing; any other position, such as -1, gives 0.
	 */
	final int getCurrentTypeIndex() {
		int curPage = viewPager.getCurrentItem();
		if (curPage == 0)
			return TypeEnum.Guaishou.getIndex();
		else if (curPage == 1)
			return TypeEnum.Mofa.getIndex();
		else if (curPage == 2)
			return TypeEnum.XIanjing.getIndex();
		return 0;
	}

	final void onPageReset() {

	}

	/**
	 * Needs onCreate to have run, since loadingView is looked up there; true hides the loading bar
	 * with GONE and false shows it.
	 */
	public void setPanelHidden(boolean hidden) {
		panelHidden = hidden;
		if (panelHidden) {
			loadingView.setVisibility(View.GONE);
		} else
			loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the panel hidden flag.
	 */
	public boolean isPanelHidden() {
		return panelHidden;
	}

	/**
	 * Does nothing unless the search panel is visible; otherwise it shows again the four bars the
	 * panel replaced and drops the current frame's selection.
	 */
	public void hideSearchPanel() {
		if (searchPanel.getVisibility() == View.VISIBLE) {
			searchPanel.setVisibility(View.GONE);
			headerBar.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.VISIBLE);
			footerLeft.setVisibility(View.VISIBLE);
			footerRight.setVisibility(View.VISIBLE);
			Frame frame = getCurrentFrame();
			frame.clearAllSelection();
		}
	}

	/**
	 * Back is ignored entirely while the guide is showing. Otherwise the order is: cancel a
	 * showing progress dialog; if the current page's frame is inflated, call loadContent; if it
	 * has a selection, cancel and refresh it. The activity closes only when there is no selection,
	 * or when there are no pages at all.
	 */
	@Override
	public void onBackPressed() {
		if (!guideShowing) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
			} else {
				if (frameTabs.size() > 0) {
					FramePage page = (FramePage) frameTabs.get(viewPager.getCurrentItem());
					Frame frame = page.frame;
					if (frame.inflated)
						frame.loadContent();
					else {
						if (frame.hasSelection) {
							this.cardActions.cancelSelection();
							frame.refreshIfChanged();
						} else
							super.onBackPressed();
					}
				} else {
					super.onBackPressed();
				}
			}
		}
	}

	/**
	 * The back button only ever clears a selection on the current page; unlike the back key it
	 * never closes the activity, and with no pages it does nothing.
	 */
	@Override
	public void onClick(View view) {
		if (view == backButton && frameTabs.size() > 0) {
			FramePage page = (FramePage) frameTabs.get(viewPager.getCurrentItem());
			Frame frame = page.frame;
			if (frame.hasSelection) {
				cardActions.cancelSelection();
				frame.refreshIfChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below; viewPager and guideParent are
		// inherited fields that later methods rely on.
		setContentView(R.layout.store_frame);
		guideParent = (ViewGroup) findViewById(R.id.RelativeLayout1);
		viewPager = (CardStoreViewPager) findViewById(R.id.pager);
		tabMonster = findViewById(R.id.guaishouka);
		tabMonster.setBackgroundResource(R.drawable.guaishouka_light);
		tabMagic = findViewById(R.id.mofaka);
		tabXianjing = findViewById(R.id.xianjingka);
		tabMonster.setOnClickListener(tabClickListener);
		tabMagic.setOnClickListener(tabClickListener);
		tabXianjing.setOnClickListener(tabClickListener);
		loadingView = findViewById(R.id.loadingbar);
		this.logTag = "CardStoreFrameActivity_gameking";

		// Registered before the card request below is sent; onDestroy unregisters with the same
		// logTag, so logTag must not change in between.
		MainApp.broadcastService.register(this.logTag, this.uiHandler);
		prefs = PrefsHelper.getInstance(MainApp
				.getContext());
		int havedCard = prefs.getInt(
				PrefsHelper.KEY_HAVED_CARD, 0);
		// A stored count of 0, which is also the default when the key is missing, means the cards
		// must be fetched while the progress dialog shows; any other value skips the request and
		// sends message 10001 to uiHandler.
		if (havedCard == 0) {
			progressDialog.show(this);
			try {
				cardBiz = CardBizImpl.getInstance();
				cardBiz.requestHavedCard();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			uiHandler.sendEmptyMessage(10001);
		}
		this.cardActions = new CardActionsImpl(this);
		// initViews finds the views that hideSearchPanel and onDestroy later use, including
		// searchEditText.
		initViews();
		super.initGuideViews(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		searchEditText.clear();
		MainApp.broadcastService.unregister(this.logTag);
		// Runs last, after unregistering, to drop references the input method manager still holds
		// to this activity's views.
		CardStoreFrameActivity.clearInputMethodLeak(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Forces the first page when the pager reports -1, before the superclass post-create step
		// runs.
		if (viewPager.getCurrentItem() == -1)
			viewPager.setCurrentItem(0);
		super.onPostCreate(savedInstanceState);
	}
}
