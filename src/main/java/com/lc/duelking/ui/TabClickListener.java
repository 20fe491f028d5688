/*
 * Serves the card store or the exhibition, depending on which constructor set its activity; the
 * other field stays null, and the store is checked first. A click maps the clicked tab to a page
 * index, redraws all three tab backgrounds with only that one highlighted, and switches the pager
 * and shown frame through show.
 */
package com.lc.duelking.ui;

import android.view.View;

import com.lc.duelking.R;

/**
 * The monster / spell / trap tabs of the card store and of the exhibition's list view: each shows
 * its page of the pager and is drawn selected.
 */
public class TabClickListener implements View.OnClickListener {
	private CardStoreFrameActivity storeActivity;
	private CardExhibitionActivity exhibitionActivity;

	public TabClickListener(CardStoreFrameActivity activity) {
		this.storeActivity = activity;
	}

	public TabClickListener(CardExhibitionActivity activity) {
		this.exhibitionActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (storeActivity != null) {
			// The magic tab maps to 1, the trap tab to 2, and any other view, including the
			// monster tab, to 0.
			int index = v == storeActivity.tabMagic ? 1 : v == storeActivity.tabXianjing ? 2 : 0;
			storeActivity.tabMonster.setBackgroundResource(index == 0 ? R.drawable.guaishouka_light : R.drawable.guaishouka);
			storeActivity.tabMagic.setBackgroundResource(index == 1 ? R.drawable.mofaka_light : R.drawable.mofaka);
			storeActivity.tabXianjing.setBackgroundResource(index == 2 ? R.drawable.xianjingka_light : R.drawable.xianjingka);
			show(storeActivity, index);
		} else if (exhibitionActivity != null) {
			int index = v == exhibitionActivity.secondTab ? 1 : v == exhibitionActivity.thirdTab ? 2 : 0;
			// The exhibition marks the chosen tab with bc_card_label and gives the others their
			// own plain drawables.
			exhibitionActivity.firstTab.setBackgroundResource(index == 0 ? R.drawable.bc_card_label : R.drawable.guaishouka);
			exhibitionActivity.secondTab.setBackgroundResource(index == 1 ? R.drawable.bc_card_label : R.drawable.mofaka);
			exhibitionActivity.thirdTab.setBackgroundResource(index == 2 ? R.drawable.bc_card_label : R.drawable.xianjingka);
			show(exhibitionActivity, index);
		}
	}

	/**
	 * Does nothing without a pager, or when the tab list has no page at index; for example, two
	 * pages and index 2 leave the screen unchanged.
	 */
	private static void show(FrameActivity activity, int index) {
		if (activity.frameTabs == null || activity.frameTabs.size() <= index || activity.viewPager == null) {
			return;
		}
		// false jumps to the page without smooth scrolling, and the frame is then shown by the
		// page's tag.
		activity.viewPager.setCurrentItem(index, false);
		activity.showFrame(((FramePage) activity.frameTabs.get(index)).tag);
	}
}
