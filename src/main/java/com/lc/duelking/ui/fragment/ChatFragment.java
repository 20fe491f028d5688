/*
 * Lists ChatManager's conversations in a ListView built in code and rebuilds the rows on each
 * resume and refresh. Each row shows the partner's cached nickname, the unread count when it is
 * above zero, and the last message text. A parallel list keeps the user names so that a tap can
 * open GameChatActivity on that conversation.
 */
package com.lc.duelking.ui.fragment;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.duelking.chat.ChatConversation;
import com.lc.duelking.chat.ChatEntityCache;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatMessage;
import com.lc.duelking.ui.GameChatActivity;

/**
 * The chat tab: the conversations with other players, newest message first in each row; a row
 * opens the conversation (GameChatActivity, single chat).
 */
public class ChatFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView emptyView;
	/**
	 * Matches the adapter's rows by index; onItemClick reads the user name from here because the
	 * row text is only for display.
	 */
	private final List<String> users = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setCacheColorHint(0);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void refresh() {
		// refresh can run before the view exists or after the fragment is detached, and both cases
		// skip the rebuild.
		if (adapter == null || !isAdded()) {
			return;
		}
		adapter.clear();
		users.clear();
		for (ChatConversation conversation : ChatManager.getInstance().getConversations()) {
			ChatMessage last = conversation.getLastMessage();
			// A conversation with no last message shows empty text; for example, nickname Duke
			// with 2 unread and last text hi gives "Duke (2): hi".
			String text = last == null ? "" : String.valueOf(last.getText());
			int unread = conversation.getUnreadCount();
			users.add(conversation.getUserName());
			adapter.add(ChatEntityCache.getInstance().get(conversation.getUserName()).getNickname()
					+ (unread > 0 ? " (" + unread + ")" : "") + ": " + text);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), GameChatActivity.class);
		intent.putExtra("chat_type", 3);
		intent.putExtra("chat_to", users.get(position));
		startActivity(intent);
	}
}
