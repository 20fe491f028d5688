package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Messages of the exhibition: 10001 builds the monster, spell and trap pages (all cards, no
 * actions) of the list view; 10003 loads the new cards for the grid view. Other codes are ignored.
 */
public class CardExhibitionHandler extends Handler {
	final CardExhibitionActivity activity;

	public CardExhibitionHandler(CardExhibitionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CardExhibitionActivity.VIEW_INDICATOR:
			if (activity.frameTabs == null || activity.viewPager == null) {
				return;
			}
			// Frames are added only once; a repeated message only rebuilds the pager adapter.
			if (activity.frameTabs.size() == 0) {
				for (int i = 0; i < CardStoreHandler.FRAMES.length; i++) {
					Intent intent = new Intent();
					intent.putExtra(CardListFrame.EXTRA_HAVED_ONLY, false);
					intent.putExtra(CardListFrame.EXTRA_HIDE_ACTIONS, true);
					activity.addFrame(i, CardStoreHandler.FRAMES[i], null, intent, null);
				}
			}
			// A fresh adapter so the pager shows the current frameTabs.
			activity.viewPager.setAdapter(new StorePagerAdapter(activity.frameTabs));
			// Selects the frame of the page the pager is on.
			activity.showFrame(((FramePage) activity.frameTabs.get(activity.viewPager.getCurrentItem())).tag);
			activity.progressDialog.cancel();
			break;
		case 10003:
			activity.exhibitionTask = new CardExhibitionTask(activity);
			activity.exhibitionTask.execute();
			break;
		default:
			break;
		}
	}
}
