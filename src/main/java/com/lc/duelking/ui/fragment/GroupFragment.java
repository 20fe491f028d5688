/*
 * Shows ChatManager's notices in a ListView made in code. On each resume or refresh it builds a
 * new ChatNotificationAdapter over a copy of the notice list, and on pause it clears the adapter
 * and drops it.
 */
package com.lc.duelking.ui.fragment;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.ui.adpater.ChatNotificationAdapter;

/**
 * The notice tab: requests of other chat users, each to accept or ignore (ChatNotificationAdapter).
 */
public class GroupFragment extends BaseFragment {
	private ListView listView;
	private ChatNotificationAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setCacheColorHint(0);
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void refresh() {
		if (listView == null || !isAdded()) {
			return;
		}
		// The list is copied, so removing items from the copy does not change ChatManager's own
		// list.
		adapter = new ChatNotificationAdapter(getActivity(), listView, new ArrayList(ChatManager.getInstance().getNotices()));
		listView.setAdapter(adapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
	}
}
