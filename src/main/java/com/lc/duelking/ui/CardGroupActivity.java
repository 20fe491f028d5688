/*
 * Shows and edits the player's card groups: a six-column grid of the current group's cards, a
 * second grid of fusion cards in a slide-out panel, a gallery over either list, and five tabs for
 * switching groups. loadCardGroup and loadFusionCards read cards through CardBizImpl into
 * cardGroupCards and fusionCards, which the two CardGroupAdapters display. Switching a tab first
 * stores the new default group, because loadCardGroup reloads whatever group the session reports.
 * Selection lives in selectedCards and in each CardItem's state (1 selected, 2 not), while
 * fusionMode, galleryVisible and inSelectMode decide how gallery actions and back presses behave.
 */
package com.lc.duelking.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.database.entity.Card;
import com.lc.duelking.database.entity.CardGroup;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.net.protocol.para.resp.CardChangeEntry;
import com.lc.duelking.ui.lib.CardItem;
import com.lc.duelking.ui.lib.GalleryFlow;
import com.lc.duelking.ui.lib.GestureSelectGridView;
import com.lc.duelking.ui.lib.OnIndexChangedListener;
import com.lc.duelking.ui.lib.OnPanelListener;
import com.lc.duelking.ui.lib.Panel;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own click listener for the back button and tabs, as inflate listener for the
 * gallery stub, and as panel listener for the fusion side panel.
 */
public class CardGroupActivity extends BaseActivity implements View.OnClickListener, ViewStub.OnInflateListener, OnPanelListener{
    private static String ICON_DIRECTORY = "card/icon/";
    private static String ICON_FILE_NAME = "icon.png";
    AsyncTask loadTask;
    private GestureSelectGridView fusionGrid;
    long lastTapTime;
    private int cardHorizontalSpacing;
    private int cardVerticalSpacing;
    private int gridPadding;
    Bitmap previewBitmap;
    GestureSelectGridView cardGroupGrid;
    CardGroupAdapter fusionAdapter = null;
    CardGroupAdapter cardGroupAdapter = null;
    List fusionCards = new ArrayList();
    List cardGroupCards = new ArrayList();
    /**
     * Group most recently asked for by switchCardGroup; it is set before the opened check, so it
     * can hold a group the player has not bought.
     */
    private byte pendingGroup = 0;
    /**
     * Group number on screen, 1 to 5 to match the tabs; loadCardGroup overwrites it with the
     * session's default group.
     */
    byte currentGroup = 1;
    /**
     * Number of opened groups; updateTabBackgrounds takes 5 minus this as the count of locked
     * tabs.
     */
    byte openedGroupCount = 2;
    private ImageButton tab1Button = null;
    private ImageButton tab2Button = null;
    private ImageButton tab3Button = null;
    private ImageButton tab4Button = null;
    private ImageButton tab5Button = null;
    int cardHeight;
    int cardWidth;
    ViewGroup rootLayout = null;
    private View topBar = null;
    private View leftPanel = null;
    private View rightPanel = null;
    private View bottomBar = null;
    PrefsHelper dataManager = null;
    boolean isFirstLoad = true;
    /**
     * True while cards are being multi-selected; in this mode removeDeletedCards removes only
     * selected cards and a back press closes the edit panel.
     */
    boolean inSelectMode = false;
    View editPanel;
    boolean needsRefresh = true;
    /**
     * Items currently selected; loadCardGroup recreates it empty, and it must be non-null before
     * clearSelection or hideEditPanel run.
     */
    ArrayList selectedCards;
    ImageButton backButton;
    public int selectedIndex = 0;
    public int lastIndex = 0;
    public boolean isDragging = false;
    public boolean isLoading = false;
    ViewStub galleryStub = null;
    private GalleryFlow galleryView = null;
    private RelativeLayout galleryContainer = null;
    public int galleryPosition = 0;
    /**
     * True while the gallery overlay is shown; set in onInflate and cleared by hideGallery.
     */
    boolean galleryVisible = false;
    /**
     * Follows the fusion side panel: true while it is open, which makes the gallery use the fusion
     * list and a back press close the panel.
     */
    boolean fusionMode = false;
    /**
     * Upper bound on selectedCards enforced by toggleCardSelection.
     */
    int maxSelection = 8;
    /**
     * Position the gallery opens at when its ViewStub inflates.
     */
    int pendingGalleryIndex = 0;
    AssetManager assets = null;
    private CardGroup currentCardGroup = null;
    private Resources resources = null;
    CardBizImpl cardBiz = CardBizImpl.getInstance();
    private boolean isBusy = false;
    String positionKeyPrefix = "pos_";
    /**
     * Count of real cards in cardGroupCards, placeholders excluded; removeDeletedCards lowers it
     * once per removed card.
     */
    int groupCardCount = 0;
    private int fusionCardCount = 0;
    private AddCardGroupCapacityCallback capacityCallback = new AddCardGroupCapacityCallback(this);
    UiMessageHandler handler = new UiMessageHandler(this);
    private Panel sidePanel;
    OnIndexChangedListener indexChangedListener = new IndexChangedListener(this);
    private AdapterView.OnItemLongClickListener longClickListener = new GridLongClickListener(this);
    private AdapterView.OnItemClickListener fusionClickListener = new FusionGridClickListener(this);
    private AdapterView.OnItemClickListener cardClickListener = new CardGridClickListener(this);
    /**
     * Shared by every findCardSlotViews call, so a list returned earlier changes on the next call.
     */
    List cardSlotViews = new ArrayList(12);

    /**
     * Collects the twelve slot ImageViews under root, in slot1 to slot12 order, into the shared
     * cardSlotViews list after clearing it, so repeated calls never grow it past twelve. An id
     * absent from root adds a null in its place.
     */
    List findCardSlotViews(View root) {
        cardSlotViews.clear();
        ImageView slot1 = (ImageView) root.findViewById(R.id.card_slot1);
        ImageView slot2 = (ImageView) root.findViewById(R.id.card_slot2);
        ImageView slot3 = (ImageView) root.findViewById(R.id.card_slot3);
        ImageView slot4 = (ImageView) root.findViewById(R.id.card_slot4);
        ImageView slot5 = (ImageView) root.findViewById(R.id.card_slot5);
        ImageView slot6 = (ImageView) root.findViewById(R.id.card_slot6);
        ImageView slot7 = (ImageView) root.findViewById(R.id.card_slot7);
        ImageView slot8 = (ImageView) root.findViewById(R.id.card_slot8);
        ImageView slot9 = (ImageView) root.findViewById(R.id.card_slot9);
        ImageView slot10 = (ImageView) root.findViewById(R.id.card_slot10);
        ImageView slot11 = (ImageView) root.findViewById(R.id.card_slot11);
        ImageView slot12 = (ImageView) root.findViewById(R.id.card_slot12);
        cardSlotViews.add(slot1);
        cardSlotViews.add(slot2);
        cardSlotViews.add(slot3);
        cardSlotViews.add(slot4);
        cardSlotViews.add(slot5);
        cardSlotViews.add(slot6);
        cardSlotViews.add(slot7);
        cardSlotViews.add(slot8);
        cardSlotViews.add(slot9);
        cardSlotViews.add(slot10);
        cardSlotViews.add(slot11);
        cardSlotViews.add(slot12);
        return cardSlotViews;
    }

    /**
     * Moves to newGroup unless it is already current and force is false. An unopened group shows
     * the purchase dialog and stops there. Otherwise the group becomes the default on the server
     * and in the session before loadCardGroup runs, since that method reads the group back from
     * the session; the fusion list and tabs are then rebuilt.
     */
    private void switchCardGroup(byte newGroup, boolean force) {
        pendingGroup = newGroup;
        try {
            if (!force && currentGroup == newGroup) {
                return;
            }
            if (!cardBiz.checkCurrentCardGroupOpend(newGroup)) {
                new AlertDialog.Builder(this).setTitle("购买一个卡组需要2000卡钻").setMessage("确定吗?").setPositiveButton(
                        "是",
                        new BuyCardGroupClickListener(this)).setNegativeButton("否", null).show();
                return;
            }
            // When newGroup is already the default, as in a forced reload of the current group, no
            // request is sent.
            byte defaultGroup = PlayerSession.getInstance().getDefaultCardGroup();
            if (newGroup != defaultGroup) {
                hideGallery();
                currentGroup = newGroup;
                setDefaultCardGroup();
            }
        } catch (SQLException e) {
        }
        // Also reached after a SQLException from the checks above, so the lists are still loaded
        // for newGroup.
        currentGroup = newGroup;
        loadCardGroup();
        loadFusionCards();
        updateTabBackgrounds();
    }

    /**
     * Opens the gallery at position over the active list: the fusion adapter while the side panel
     * is open, else the main group adapter. The views are looked up once and cached, while layout
     * settings and a fresh selection listener are applied on every call. galleryVisible is set by
     * onInflate, not here.
     */
    void showGallery(int position) {
        galleryPosition = position;
        if (galleryContainer == null) {
            galleryContainer = (RelativeLayout) findViewById(R.id.card_gallery_layout);
        }
        galleryContainer.setVisibility(View.VISIBLE);
        if (galleryView == null) {
            galleryView = (GalleryFlow) findViewById(R.id.card_gallery);
        }
        galleryView.setVisibility(View.VISIBLE);
        galleryView.setSpacing(100);
        galleryView.setFadingEdgeLength(0);
        galleryView.setGravity(Gravity.CENTER_VERTICAL);
        if (fusionMode) {
            galleryView.setAdapter(fusionAdapter);
        } else {
            galleryView.setAdapter(cardGroupAdapter);
        }
        galleryView.setSelection(position);
        // Selection callbacks fire only once a fling settles, not for each item passed on the way.
        galleryView.setCallbackDuringFling(false);
        galleryView.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
    }

    /**
     * Brings selectedCards in line with an item whose state was already changed: state 1 adds it,
     * any other state removes the first entry with the same image path. Handler message 1003 is
     * posted first; when the selection becomes empty, select mode ends and 1004 is posted.
     */
    private void updateSelectedCard(CardItem item) {
        handler.sendEmptyMessage(1003);
        if (item.state != 1) {
            Iterator it = selectedCards.iterator();
            while (it.hasNext()) {
                CardItem card = (CardItem) it.next();
                if (card.imagePath.equals(item.imagePath)) {
                    // The break right after removing stops iteration over a list that was changed
                    // outside the iterator.
                    selectedCards.remove(card);
                    break;
                }
            }
        } else {
            selectedCards.add(item);
        }
        if (selectedCards.size() == 0) {
            inSelectMode = false;
            handler.sendEmptyMessage(1004);
        }
    }

    /**
     * Removes cards whose ids appear in deletedIds, a list of CardChangeEntry items, but only for
     * the group on screen. Matched entries are taken out of deletedIds, so the caller's list is
     * used up. The fusion list is searched first; if anything matched there, the method refreshes
     * the fusion grid and returns without touching the main grid.
     */
    void removeDeletedCards(List deletedIds, int group) {
        if (currentGroup != group) {
            return;
        }
        boolean changed = false;
        for (int i = 0; i < fusionCards.size(); i++) {
            if (deletedIds.size() == 0) {
                break;
            }
            for (int j = 0; j < deletedIds.size(); j++) {
                CardChangeEntry entry = (CardChangeEntry) deletedIds.get(j);
                CardItem card = (CardItem) fusionCards.get(i);
                if (entry.cardId == card.card.id) {
                    fusionCards.remove(i);
                    // Stepping back makes the element shifted into index i the next one checked.
                    --i;
                    // Dropping the entry means each entry removes at most one card.
                    deletedIds.remove(j);
                    changed = true;
                    break;
                }
            }
        }
        if (changed) {
            fusionAdapter.setCards(fusionCards);
            fusionAdapter.notifyDataSetChanged();
            hideGallery();
            return;
        }
        int k;
        int idx;
        for (k = 0; k < cardGroupCards.size(); k++) {
            if (deletedIds.size() == 0) {
                break;
            }
            for (idx = 0; idx < deletedIds.size(); idx++) {
                CardChangeEntry entry = (CardChangeEntry) deletedIds.get(idx);
                CardItem card = (CardItem) cardGroupCards.get(k);
                // while selecting, only selected cards are removed
                if (entry.cardId == card.card.id && (card.state == 1 || !inSelectMode)) {
                    // The removed card is replaced by an id -2 placeholder inserted just before
                    // the last entry, so the grid keeps its length and the last item stays last.
                    // E.g. 3 cards, 2 placeholders and the add slot make 6 items; removing one
                    // leaves 5, and the placeholder goes in at index 4, giving 6 again.
                    cardGroupCards.remove(k);
                    --k;
                    --groupCardCount;
                    CardItem item = new CardItem();
                    item.imagePath = null;
                    Card inner = new Card();
                    inner.id = -2;
                    inner.ygoID = String.valueOf(k);
                    item.card = inner;
                    cardGroupCards.add(cardGroupCards.size() - 1, item);
                    deletedIds.remove(idx);
                    break;
                }
            }
        }
        // The main grid is refreshed and the gallery and edit panel hidden even when nothing
        // matched; hiding the panel also clears the selection.
        cardGroupAdapter.setCards(cardGroupCards);
        cardGroupAdapter.notifyDataSetChanged();
        hideGallery();
        hideEditPanel();
    }

    /**
     * Sets item to selected (state 1) or unselected (state 2), keeps selectedCards in step and
     * returns true only when the state changed; asking for the state it already has returns false.
     * Selecting while maxSelection items are already selected is refused, and lastTapTime moves
     * only if the last refused tap was 700 ms or more ago. E.g. refused taps at t, t+500 and t+900
     * leave lastTapTime at t, then at t+900.
     */
    boolean toggleCardSelection(CardItem item, boolean selected) {
        int state = item.state;
        if ((state == 1 && selected)
                || (state == 2 && !selected)) {
            return false;
        }
        if (state == 2 && selected && selectedCards.size() >= maxSelection) {
            long now = System.currentTimeMillis();
            if (now - lastTapTime < 700) {
                return false;
            }
            lastTapTime = now;
            return false;
        }
        if (!selected) {
            // Deselection removes the first selected entry with the same image path, so items are
            // matched by path, not by identity.
            Iterator it = selectedCards.iterator();
            while (it.hasNext()) {
                CardItem card = (CardItem) it.next();
                if (card.imagePath.equals(item.imagePath)) {
                    selectedCards.remove(card);
                    break;
                }
            }
            item.state = 2;
            return true;
        }
        selectedCards.add(item);
        item.state = 1;
        return true;
    }

    /**
     * Rebuilds cardGroupCards for the session's default group. Real cards come first, then id -2
     * placeholders up to the group's capacity, then one id -1 add-slot item if fewer than 80
     * entries exist. Also resets the selection and sets openedGroupCount to the number of opened
     * groups.
     */
    final void loadCardGroup() {
        int i;
        needsRefresh = true;
        selectedCards = new ArrayList();
        // Both values come from the session, so currentGroup ends up as the session's default
        // whatever a caller set before.
        openedGroupCount = (byte) PlayerSession.getInstance().getOpenedCardGroupCount();
        currentGroup = PlayerSession.getInstance().getDefaultCardGroup();
        try {
            currentCardGroup = cardBiz.findCardGroupById(currentGroup);
        } catch (SQLException e) {
            currentCardGroup = null;
        }
        List cards;
        try {
            cardGroupCards.clear();
            cards = cardBiz.findCommonCardByCardGroup(currentGroup);
            groupCardCount = cards.size();
            // An empty group gets 40 placeholders with id -2 and ygoID "0" to "39" instead of real
            // cards.
            if (groupCardCount == 0) {
                i = 0;
                while (i < 40) {
                    CardItem card = new CardItem();
                    card.imagePath = null;
                    Card inner = new Card();
                    inner.id = -2;
                    inner.ygoID = String.valueOf(i);
                    card.card = inner;
                    cardGroupCards.add(card);
                    ++i;
                }
            } else {
                for (i = 0; i < groupCardCount; i++) {
                    CardItem item = new CardItem();
                    item.imagePath = "card/large/" + ((Card) cards.get(i)).ygoID + ".jpg";
                    item.card = (Card) cards.get(i);
                    cardGroupCards.add(item);
                }
            }
            // Clearing the returned list only empties it; the Card objects stay held by the new
            // items.
            cards.clear();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int size = cardGroupCards.size();
        // If findCardGroupById failed, currentCardGroup is null, which skips the capacity
        // padding.
        if (currentCardGroup != null && currentCardGroup.capacity > size) {
            // E.g. capacity 50 with 30 real cards adds 20 placeholders for 50 items; an empty
            // group of capacity 50 adds 10 after the 40 above.
            for (i = 0; i < currentCardGroup.capacity - size; i++) {
                CardItem item = new CardItem();
                item.imagePath = null;
                Card inner = new Card();
                inner.id = -2;
                item.card = inner;
                cardGroupCards.add(item);
            }
        }
        // E.g. 50 items become 51 with the add slot last, while 80 items stay 80 with no slot.
        if (cardGroupCards.size() < 80) {
            CardItem item = new CardItem();
            item.imagePath = null;
            Card inner = new Card();
            inner.id = -1;
            item.card = inner;
            cardGroupCards.add(item);
        }
        // onCreate calls this before initViews creates the adapter, so the adapter can still be
        // null here.
        if (cardGroupAdapter != null) {
            cardGroupAdapter.setCards(cardGroupCards);
            cardGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fits six card columns across the display: the width less padding on both sides and five gaps
     * is split six ways, and the height keeps a 177:254 ratio using integer division. E.g. width
     * 1280, padding 20 and spacing 10 give (1280 - 40 - 50) / 6 = 198 px wide and 198 * 254 / 177
     * = 284 px tall. It must run before initViews, which sizes both grids from cardWidth.
     */
    private void computeLayoutSizes() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        gridPadding = getResources().getDimensionPixelSize(R.dimen.card_group_grid_padding);
        cardHorizontalSpacing = getResources().getDimensionPixelSize(R.dimen.card_group_card_horizontal_spacing);
        cardVerticalSpacing = getResources().getDimensionPixelSize(R.dimen.card_group_card_vertical_spacing);
        cardWidth = ((display.getWidth() - gridPadding * 2) - cardHorizontalSpacing * 5) / 6;
        cardHeight = cardWidth * 254 / 177;
    }

    /**
     * Gives the main and fusion grids the same six-column geometry from computeLayoutSizes,
     * attaches their adapters and listeners, and caches the views that showEditPanel and
     * hideEditPanel toggle. Both grids share one long-click listener; only the fusion grid gets
     * the index listener and only the main grid a scroll listener.
     */
    private void initViews() {
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        leftPanel = findViewById(R.id.card_group_left_panel);
        rightPanel = findViewById(R.id.card_group_right_panel);
        cardGroupGrid = (GestureSelectGridView) findViewById(R.id.card_group_grid);
        cardGroupGrid.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        cardGroupGrid.setNumColumns(6);
        cardGroupGrid.setColumnWidth(cardWidth);
        cardGroupGrid.setHorizontalSpacing(cardHorizontalSpacing);
        cardGroupGrid.setVerticalSpacing(cardVerticalSpacing);
        // Horizontal padding is zeroed while the layout's top and bottom padding are kept.
        cardGroupGrid.setPadding(0, cardGroupGrid.getPaddingTop(), 0, cardGroupGrid.getPaddingBottom());
        cardGroupGrid.setOnItemLongClickListener(longClickListener);
        cardGroupGrid.setOnItemClickListener(cardClickListener);
        cardGroupAdapter = new CardGroupAdapter(this, false);
        cardGroupGrid.setOnScrollListener(new GridScrollListener(this));
        cardGroupGrid.setAdapter(cardGroupAdapter);
        // The stub is found and given this activity as inflate listener only once.
        if (galleryStub == null) {
            galleryStub = (ViewStub) findViewById(R.id.card_gallery_view_stub);
            galleryStub.setOnInflateListener(this);
        }
        fusionGrid = (GestureSelectGridView) findViewById(R.id.card_group_fusion_grid);
        fusionGrid.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        fusionGrid.setNumColumns(6);
        fusionGrid.setColumnWidth(cardWidth);
        fusionGrid.setHorizontalSpacing(cardHorizontalSpacing);
        fusionGrid.setVerticalSpacing(cardVerticalSpacing);
        fusionGrid.setPadding(0, fusionGrid.getPaddingTop(), 0, fusionGrid.getPaddingBottom());
        fusionGrid.setOnItemLongClickListener(longClickListener);
        fusionGrid.setOnItemClickListener(fusionClickListener);
        fusionGrid.setOnIndexChangedListener(indexChangedListener);
        fusionAdapter = new CardGroupAdapter(this, true);
        fusionGrid.setAdapter(fusionAdapter);
        // loadFusionCards ran in onCreate before this adapter existed, so the list is handed to it
        // here.
        fusionAdapter.setCards(fusionCards);
        fusionAdapter.notifyDataSetChanged();
        sidePanel = (Panel) findViewById(R.id.panel_handle);
        sidePanel.setOnPanelListener(this);
        editPanel = findViewById(R.id.card_group_bottom_panel);
        backButton = (ImageButton) findViewById(R.id.card_group_back);
        backButton.setOnClickListener(this);
        needsRefresh = true;
    }

    /**
     * Rebuilds the fusion list for currentGroup. If a SQLException occurs, the list is left
     * empty.
     */
    final void loadFusionCards() {
        List cards;
        int i;
        try {
            fusionCards.clear();
            // Unlike loadCardGroup, this uses currentGroup as it stands and adds no placeholders
            // or add slot.
            cards = cardBiz.findRongheCardByCardGroup(currentGroup);
            fusionCardCount = cards.size();
            for (i = 0; i < fusionCardCount; i++) {
                CardItem item = new CardItem();
                item.imagePath = "card/large/" + ((Card) cards.get(i)).ygoID + ".jpg";
                item.card = (Card) cards.get(i);
                fusionCards.add(item);
            }
            cards.clear();
        } catch (SQLException e) {
        }
        // Still null when onCreate calls this before initViews.
        if (fusionAdapter != null) {
            fusionAdapter.setCards(fusionCards);
            fusionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the five tab buttons, routes their clicks to onClick and paints them; it runs from
     * onResume, after loadCardGroup in onCreate has set openedGroupCount and currentGroup.
     */
    private void initTabs() {
        tab1Button = (ImageButton) findViewById(R.id.card_group_tab1);
        tab2Button = (ImageButton) findViewById(R.id.card_group_tab2);
        tab3Button = (ImageButton) findViewById(R.id.card_group_tab3);
        tab4Button = (ImageButton) findViewById(R.id.card_group_tab4);
        tab5Button = (ImageButton) findViewById(R.id.card_group_tab5);
        tab1Button.setOnClickListener(this);
        tab2Button.setOnClickListener(this);
        tab3Button.setOnClickListener(this);
        tab4Button.setOnClickListener(this);
        tab5Button.setOnClickListener(this);
        updateTabBackgrounds();
    }

    /**
     * Resets all five tabs and then highlights the current group. 5 - openedGroupCount is the number of
     * locked groups, and locked tabs at the end get right-edge backgrounds. A current group
     * outside the opened range gets no highlight. More than three locked groups, or a negative
     * count, leaves every tab inactive.
     */
    final void updateTabBackgrounds() {
        // Tabs 1, 3 and 5 use left-edge backgrounds and tabs 2 and 4 mid ones, in both inactive
        // and active states.
        tab1Button.setBackgroundResource(R.drawable.tab_inactive_left);
        tab2Button.setBackgroundResource(R.drawable.tab_inactive_mid);
        tab3Button.setBackgroundResource(R.drawable.tab_inactive_left);
        tab4Button.setBackgroundResource(R.drawable.tab_inactive_mid);
        tab5Button.setBackgroundResource(R.drawable.tab_inactive_left);
        // number of card groups that are still locked
        switch (5 - openedGroupCount) {
            case 0:
                switch (currentGroup) {
                    case 1:
                        tab1Button.setBackgroundResource(R.drawable.tab_active_left);
                        return;
                    case 2:
                        tab2Button.setBackgroundResource(R.drawable.tab_active_mid);
                        return;
                    case 3:
                        tab3Button.setBackgroundResource(R.drawable.tab_active_left);
                        return;
                    case 4:
                        tab4Button.setBackgroundResource(R.drawable.tab_active_mid);
                        return;
                    case 5:
                        tab5Button.setBackgroundResource(R.drawable.tab_active_left);
                        return;
                    default:
                        return;
                }
            case 1:
                tab5Button.setBackgroundResource(R.drawable.tab_inactive_right);
                switch (currentGroup) {
                    case 1:
                        tab1Button.setBackgroundResource(R.drawable.tab_active_left);
                        return;
                    case 2:
                        tab2Button.setBackgroundResource(R.drawable.tab_active_mid);
                        return;
                    case 3:
                        tab3Button.setBackgroundResource(R.drawable.tab_active_left);
                        return;
                    case 4:
                        tab4Button.setBackgroundResource(R.drawable.tab_active_mid);
                        return;
                    default:
                        return;
                }
            // E.g. three opened groups land here: tabs 4 and 5 form the locked end, and a current
            // group of 4 or 5 gets no highlight.
            case 2:
                tab4Button.setBackgroundResource(R.drawable.tab_inactive_mid_right);
                tab5Button.setBackgroundResource(R.drawable.tab_inactive_right);
                switch (currentGroup) {
                    case 1:
                        tab1Button.setBackgroundResource(R.drawable.tab_active_left);
                        return;
                    case 2:
                        tab2Button.setBackgroundResource(R.drawable.tab_active_mid);
                        return;
                    case 3:
                        tab3Button.setBackgroundResource(R.drawable.tab_active_left);
                        return;
                    default:
                        return;
                }
            case 3:
                tab3Button.setBackgroundResource(R.drawable.tab_inactive_right);
                tab4Button.setBackgroundResource(R.drawable.tab_inactive_mid_right);
                tab5Button.setBackgroundResource(R.drawable.tab_inactive_right);
                switch (currentGroup) {
                    case 1:
                        tab1Button.setBackgroundResource(R.drawable.tab_active_left);
                        return;
                    case 2:
                        tab2Button.setBackgroundResource(R.drawable.tab_active_mid);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Sends currentGroup to the server as the default group and then records it in the session; if
     * the request throws UnsupportedEncodingException, the session keeps its old default.
     */
    final void setDefaultCardGroup() {
        try {
            cardBiz.requestSetDefaultCardgroup(currentGroup);
            PlayerSession.getInstance().setDefaultCardGroup(currentGroup);
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Decodes the card preview drawable twice: first only its bounds, then the image with a sample
     * size that shrinks it toward 177 px wide. E.g. a 700 px wide image gives ceil(700 / 177) =
     * ceil(3.95) = 4, and any width up to 177 gives 1, full size.
     */
    private void loadPreviewBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.card_preview, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = (int) Math.ceil(options.outWidth / 177.0F);
        previewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_preview, options);
    }

    /**
     * Closing the fusion panel makes the gallery and back presses act on the main grid again.
     */
    @Override
    public void onPanelClosed(Panel panel) {
        fusionMode = false;
    }

    /**
     * Opening the fusion panel makes the gallery use the fusion list.
     */
    @Override
    public void onPanelOpened(Panel panel) {
        fusionMode = true;
    }

    /**
     * Clears the selection: every selected item is set back to state 2 and select mode ends. The
     * iteration runs before the null check, so selectedCards must already be non-null.
     */
    public void clearSelection() {
        inSelectMode = false;
        for (Iterator it = selectedCards.iterator(); it.hasNext(); ) {
            CardItem card = (CardItem) it.next();
            card.state = 2;
        }
        if (selectedCards != null) {
            selectedCards.clear();
        }
    }

    /**
     * Closes the gallery if it is open. The main grid then scrolls to the
     * gallery's last position, unless the fusion panel is open.
     */
    @SuppressLint("NewApi")
    public void hideGallery() {
        if (galleryVisible) {
            galleryVisible = false;
            if (galleryView != null) {
                galleryView.setVisibility(View.GONE);
            }
            if (galleryContainer != null) {
                galleryContainer.setVisibility(View.GONE);
            }
            if (!fusionMode) {
                cardGroupGrid.smoothScrollToPosition(galleryPosition);
            }
        }
    }

    /**
     * Brings the bottom edit panel forward and hides the top and bottom bars, both side panels and
     * the fusion panel handle; on repeat calls the visibility check leaves only the layout request
     * and needsRefresh.
     */
    public void showEditPanel() {
        cardGroupGrid.requestLayout();
        needsRefresh = true;
        if (editPanel.getVisibility() == View.GONE) {
            editPanel.setVisibility(View.VISIBLE);
            editPanel.bringToFront();
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            leftPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.GONE);
            sidePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showEditPanel when the edit panel is visible, and always clears the selection
     * afterwards, which needs selectedCards to be non-null.
     */
    public void hideEditPanel() {
        needsRefresh = true;
        if (editPanel.getVisibility() == View.VISIBLE) {
            editPanel.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            leftPanel.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.VISIBLE);
            sidePanel.setVisibility(View.VISIBLE);
        }
        clearSelection();
    }

    /**
     * Handles back in priority order: a showing progress dialog is cancelled, nothing happens
     * while the guide shows, then the gallery is closed, the fusion panel closed or select mode
     * ended; only when none of these apply is the superclass handler called.
     */
    @Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        } else if (!guideShowing) {
            if (galleryVisible) {
                hideGallery();
            } else if (fusionMode) {
                if (sidePanel != null) {
                    sidePanel.closePanel();
                }
            } else if (inSelectMode) {
                hideEditPanel();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The back button leaves edit mode and redraws the main grid; each tab calls switchCardGroup
     * for its group without forcing, so tapping the current tab does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.card_group_back:
                hideEditPanel();
                cardGroupAdapter.notifyDataSetChanged();
                return;
            case R.id.card_group_tab1:
                switchCardGroup((byte) 1, false);
                return;
            case R.id.card_group_tab2:
                switchCardGroup((byte) 2, false);
                return;
            case R.id.card_group_tab3:
                switchCardGroup((byte) 3, false);
                return;
            case R.id.card_group_tab4:
                switchCardGroup((byte) 4, false);
                return;
            case R.id.card_group_tab5:
                switchCardGroup((byte) 5, false);
                return;
            default:
                return;
        }
    }

    /**
     * Order matters: sizes are computed before initViews reads cardWidth, and both lists load
     * before initViews so the fusion adapter is filled when created. The handler is registered
     * with the broadcast service under logTag, the same key onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        logTag = "CardGroupActivity_gameking";
        setContentView(R.layout.ui_card_group);
        assets = getAssets();
        dataManager = PrefsHelper.getInstance(MainApp.getContext());
        MainApp.broadcastService.register(logTag, handler);
        resources = getResources();
        rootLayout = (ViewGroup) findViewById(R.id.panel_handle_content);
        computeLayoutSizes();
        loadCardGroup();
        loadFusionCards();
        initViews();
        loadPreviewBitmap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApp.broadcastService.unregister(logTag);
    }

    /**
     * Runs when the gallery stub is inflated: it hides the guide if showing, marks the gallery
     * visible and opens it at pendingGalleryIndex. A ViewStub inflates only once, so later gallery
     * openings do not come through here.
     */
    @Override
    public void onInflate(ViewStub viewStub, View view) {
        if (viewStub.getId() == R.id.card_gallery_view_stub) {
            if (guideShowing) {
                hideGuide(false);
            }
            galleryVisible = true;
            showGallery(pendingGalleryIndex);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Guide views and tabs are set up on each resume before the superclass call, and a new
     * LoadCardGroupTask then starts each time, replacing loadTask.
     */
    @Override
    protected void onResume() {
        initGuideViews(null);
        initTabs();
        super.onResume();
        loadTask = new LoadCardGroupTask(this);
        loadTask.execute();
    }
}
