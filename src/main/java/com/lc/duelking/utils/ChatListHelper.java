package com.lc.duelking.utils;

import java.util.List;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lc.duelking.chat.ChatConversation;
import com.lc.duelking.chat.ChatEntity;
import com.lc.duelking.chat.ChatEntityCache;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatMessage;
import com.lc.duelking.chat.ChatMode;
import com.lc.duelking.chat.ChatSendCallback;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.session.PlayerSession;

/**
 * Binds a chat screen's list to its messages. The list gets the adapter. In a single chat (or a
 * team's group, chatTo its group key) the rows are the conversation with chatTo (one row per
 * message, the player's own on the right) and sending goes through ChatManager; refresh shows
 * messages that arrived since.
 */
public class ChatListHelper {
	private Activity activity;
	private final String chatTo;
	private ListView listView;
	private BaseAdapter adapter;
	private final ChatMode mode;

	public ChatListHelper(Activity activity, String chatTo, ListView listView, BaseAdapter adapter, ChatMode mode) {
		this.activity = activity;
		this.chatTo = chatTo;
		this.listView = listView;
		this.adapter = adapter;
		this.mode = mode;
		// The adapter is set before the first refresh, so the list shows the rows refresh adds.
		listView.setAdapter(adapter);
		// World chat is not filled here; its adapter is left as given.
		if (mode == ChatMode.SINGLE_CHAT || isGroup()) {
			refresh();
		}
	}

	/** A team's group (group mode with a group key; world chat has none). */
	private boolean isGroup() {
		return mode == ChatMode.GROUP_CHAT && chatTo != null && chatTo.length() > 0;
	}

	/** Shows the conversation again (single chat or a team's group), its messages now read. */
	public void refresh() {
		// Only an ArrayAdapter can be emptied and refilled; other adapters are left as they are.
		if ((mode != ChatMode.SINGLE_CHAT && !isGroup()) || chatTo == null || listView == null || !(adapter instanceof ArrayAdapter)) {
			return;
		}
		ArrayAdapter rows = (ArrayAdapter) adapter;
		// Notifications are off while rows change, so the list redraws once at
		// notifyDataSetChanged.
		rows.setNotifyOnChange(false);
		// Each pass removes one row, so the loop empties the adapter whatever the rows contain.
		for (int i = rows.getCount() - 1; i >= 0; i--) {
			rows.remove(rows.getItem(i));
		}
		ChatConversation conversation = ChatManager.getInstance().getConversation(chatTo);
		List<ChatMessage> messages = conversation.getAllMessages();
		for (int i = 0; i < conversation.getMsgCount(); i++) {
			conversation.getMessage(i);
		}
		// In a group, other is null and each sender is looked up by their own key instead.
		ChatEntity other = isGroup() ? null : ChatEntityCache.getInstance().get(chatTo);
		// The user key must be non-null, since equals is called on it for every message.
		String self = ChatManager.getInstance().getUserKey();
		for (ChatMessage message : messages) {
			// null marks the player's own message, which toRow puts on the right.
			rows.add(toRow(message, self.equals(message.getFrom()) ? null : other != null ? other
					: ChatEntityCache.getInstance().get(message.getFrom())));
		}
		rows.notifyDataSetChanged();
		if (rows.getCount() > 0) {
			listView.setSelection(rows.getCount() - 1);
		}
	}

	private static ChatWorldMessage toRow(ChatMessage message, ChatEntity other) {
		ChatWorldMessage row = new ChatWorldMessage();
		row.isSelf = other == null;
		row.send = row.isSelf;
		row.content = message.getText();
		// Milliseconds become whole seconds, so 1500 ms gives 1.
		row.time = (int) (message.getTime() / 1000);
		if (other == null) {
			row.nickname = PlayerSession.getInstance().getNickname();
			row.userId = PlayerSession.getInstance().getUserId();
			row.headId = PlayerSession.getInstance().getAvatarId();
		} else {
			row.nickname = other.getNickname();
			row.userId = other.getUserId();
			// Other senders get headId -1; only the player's own rows carry an avatar id.
			row.headId = -1;
		}
		// uin always equals userId.
		row.uin = row.userId;
		return row;
	}

	/** Sends a text to chatTo; it shows at once, a failure is told. */
	public void sendText(String text) {
		ChatManager.getInstance().sendText(chatTo, text, new ChatSendCallback() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				// The activity is read when the error arrives. After clear() it is null and no
				// toast is shown.
				final Activity a = activity;
				if (a != null) {
					// runOnUiThread lets the toast show whatever thread the callback runs on.
					a.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(a, "发送失败!", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		// Refreshing right after handing the text over is what shows it before any reply.
		refresh();
	}

	/** Drops the screen (paused). */
	public void clear() {
		// After this, refresh returns early because listView is null, and send errors show no
		// toast.
		activity = null;
		listView = null;
		adapter = null;
	}
}
