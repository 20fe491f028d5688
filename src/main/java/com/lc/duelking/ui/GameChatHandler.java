package com.lc.duelking.ui;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lc.duelking.business.HallBiz;
import com.lc.duelking.chat.ChatMode;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.ui.adpater.ChatWorldMessageAdapter;
import com.lc.duelking.utils.ChatListHelper;

/**
 * The chat screen's handler (registered with BroadcastService under its TAG). 4321: the world
 * list is ready; 4320: a single chat starts (its list and ChatListHelper); a world chat message
 * arrived (hallchat) or was answered (chat.world), or the player sent one (WORLD_CHANGED): the
 * messages HallBiz queued join the world list. Then the list shows its last row and the queued
 * result tasks run.
 */
public class GameChatHandler extends Handler {
	/** the player sent a world message (queued in HallBiz) */
	static final int WORLD_CHANGED = 4322;

	final GameChatActivity activity;

	public GameChatHandler(GameChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4321:
			activity.progressBar.setVisibility(View.GONE);
			scrollToEnd();
			activity.runPendingTasks();
			break;
		case 4320:
			// A new empty adapter replaces any previous one, so messages drained later reach it
			// only when chatType is 1.
			activity.adapter = new ChatWorldMessageAdapter(activity, new ArrayList());
			activity.listHelper = new ChatListHelper(activity, activity.chatTo, activity.chatList, activity.adapter,
					ChatMode.SINGLE_CHAT);
			activity.progressBar.setVisibility(View.GONE);
			scrollToEnd();
			activity.runPendingTasks();
			break;
		case ServiceReceiver.CHAT_WORLD:
			// Any nonzero arg1 is reported as a failed send. The queue is drained either way.
			if (msg.arg1 != 0) {
				Toast.makeText(activity, "发送失败!", Toast.LENGTH_SHORT).show();
			}
			drainWorld();
			break;
		case ServiceReceiver.HALL_CHAT:
		case WORLD_CHANGED:
			drainWorld();
			break;
		}
	}

	/** Moves the world messages HallBiz queued to the world list (shown when world chat is open). */
	private void drainWorld() {
		boolean changed = false;
		// Takes events until HallBiz returns null, so one message drains everything queued so far.
		for (;;) {
			ChatWorldMessage event = HallBiz.getInstance().getWorldChatEvent();
			if (event == null) {
				break;
			}
			// worldMessages is static, so drained messages are kept while another chat type shows.
			GameChatActivity.worldMessages.add(event);
			changed = true;
		}
		if (changed && activity.chatType == 1 && activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
			scrollToEnd();
		}
	}

	private void scrollToEnd() {
		// An empty list is not scrolled, which avoids setSelection(-1).
		if (activity.chatList != null && activity.adapter != null && activity.adapter.getCount() > 0) {
			activity.chatList.setSelection(activity.adapter.getCount() - 1);
		}
	}
}
