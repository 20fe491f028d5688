/*
 * Handles the card store's messages by building or refreshing the pages held in
 * activity.frameTabs. Each branch first checks that frameTabs exists, so a message that arrives
 * while it is null does nothing. buildFrames creates the three pages only when the list is empty.
 * Later calls mark every list page stale (loadedSearch = null) so it reloads when next shown; each
 * build then shows the current page and cancels the loader.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.service.ServiceReceiver;

/**
 * Messages of the card store: 10001 (owned cards are in the database) builds the monster, spell
 * and trap pages; the owned-cards reply does the same; the sell and add replies reload the page
 * shown and the header. Other codes are ignored.
 */
public class CardStoreHandler extends Handler {
	/**
	 * The order sets the tab index: 0 monster, 1 spell, 2 trap, passed as is to addFrame.
	 */
	static final Class[] FRAMES = { MonsterFrame.class, MagicFrame.class, TrapFrame.class };
	final CardStoreFrameActivity activity;

	public CardStoreHandler(CardStoreFrameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10001:
			buildFrames();
			break;
		case ServiceReceiver.CARD_STORE:
			if (activity.frameTabs == null) {
				return;
			}
			// A nonzero arg1 means failure; the pages are still built from what the database
			// holds.
			if (msg.arg1 != 0) {
				Toast.makeText(activity, "获取卡牌失败", Toast.LENGTH_SHORT).show();
			}
			buildFrames();
			break;
		case ServiceReceiver.SELL_CARD:
		case ServiceReceiver.ADD_CARD:
			if (activity.frameTabs == null) {
				return;
			}
			activity.progressDialog.cancel();
			if (msg.what == ServiceReceiver.SELL_CARD) {
				Toast.makeText(activity, msg.arg1 == 0 ? "出售成功" : "出售失败", Toast.LENGTH_SHORT).show();
			}
			activity.refreshUserInfo();
			Frame frame = activity.getCurrentFrame();
			if (frame != null) {
				frame.loadContent();
			}
			// Only the page on screen reloads now; the others get loadedSearch null so
			// CardListFrame.onInit reloads them once shown.
			for (int i = 0; i < activity.frameTabs.size(); i++) {
				Frame other = ((FramePage) activity.frameTabs.get(i)).frame;
				if (other instanceof CardListFrame && other != frame) {
					((CardListFrame) other).loadedSearch = null;
				}
			}
			break;
		default:
			break;
		}
	}

	private void buildFrames() {
		if (activity.frameTabs == null) {
			return;
		}
		if (activity.frameTabs.size() == 0) {
			for (int i = 0; i < FRAMES.length; i++) {
				Intent intent = new Intent();
				intent.putExtra(CardListFrame.EXTRA_HAVED_ONLY, true);
				intent.putExtra(CardListFrame.EXTRA_HIDE_ACTIONS, false);
				activity.addFrame(i, FRAMES[i], null, intent, activity.cardActions);
			}
			activity.pagerAdapter = new StorePagerAdapter(activity.frameTabs);
			activity.viewPager.setAdapter(activity.pagerAdapter);
		} else {
			for (int i = 0; i < activity.frameTabs.size(); i++) {
				Frame frame = ((FramePage) activity.frameTabs.get(i)).frame;
				if (frame instanceof CardListFrame) {
					((CardListFrame) frame).loadedSearch = null;
				}
			}
		}
		activity.showFrame(((FramePage) activity.frameTabs.get(activity.viewPager.getCurrentItem())).tag);
		activity.progressDialog.cancel();
	}
}
