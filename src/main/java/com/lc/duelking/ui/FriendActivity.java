/*
 * Tabbed social screen that shows three fragments (friend, chat, group) in one container and swaps
 * them when a tab is clicked. The fragments array is indexed by tab number, and currentTab tracks
 * the one on screen. Between onResume and onPause, a broadcast receiver for chat actions and a
 * message handler keyed by logTag are registered. On resume, new-message badges are raised from
 * ChatManager flags, and on pause those flags are reset. Back presses go first to a showing
 * progress dialog, then to the current fragment.
 */
package com.lc.duelking.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.chat.ChatAction;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.ui.fragment.BackHandlingFragment;
import com.lc.duelking.ui.fragment.ChatFragment;
import com.lc.duelking.ui.fragment.FriendFragment;
import com.lc.duelking.ui.fragment.GroupFragment;

public class FriendActivity extends BaseActivity {

	/**
	 * Index equals tab number: 0 friend, 1 chat, 2 group.
	 */
	private Fragment[] fragments;
	private View[] tabs;

	private FriendFragment friendFragment;
	private ChatFragment chatFragment;
	private GroupFragment groupFragment;

	/**
	 * Starts at 0, which matches friendFragment, the fragment added in onCreate.
	 */
	int currentTab;
	private int clickedTab;

	// 聊天与通知红点提示
	View tab1Badge, tab2Badge;

	private FriendHandler handler = new FriendHandler(this);
	private RefreshCallback refreshCallback = new FriendRefreshCallback(this);

	/**
	 * The cast requires every fragment in the array to implement BackHandlingFragment, or a back
	 * press throws ClassCastException.
	 */
	final BackHandlingFragment getCurrentFragment() {
		return (BackHandlingFragment) fragments[currentTab];
	}

	/**
	 * This only makes badges visible; a badge is hidden again only when its tab is clicked.
	 */
	private void showNewMessageBadges() {
		if (ChatManager.getInstance().hasNewChatMessage()) {
			tab1Badge.setVisibility(View.VISIBLE);
		}
		if (ChatManager.getInstance().hasNewGroupMessage()) {
			tab2Badge.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Because the flags are reset on every pause, the next onResume shows a badge only if a flag
	 * was set again after this pause.
	 */
	private void clearChatFlags() {
		ChatManager.getInstance().setNewChatMessage(false);
		ChatManager.getInstance().setNewGroupMessage(false);
	}

	public Handler getMessageHandler() {
		return handler;
	}

	@Override
	public void onBackPressed() {
		// A showing progress dialog takes the back press first. Otherwise the current fragment may
		// consume it, and default handling (finishing) runs only when the fragment returns false.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();

		} else if (!getCurrentFragment().handleBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * One receiver instance is reused for every register and unregister pair across resume cycles.
	 */
	private BroadcastReceiver receiver = new FriendChatReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend);

		// logTag is the key that onResume and onPause use to add and remove the handler with
		// MainApp.broadcastService.
		logTag = FriendActivity.class.getSimpleName();
		// The window resizes for the soft keyboard and starts with the keyboard hidden.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		super.initGuideViews(refreshCallback);

		tab1Badge = findViewById(R.id.tab1_badge);
		tab2Badge = findViewById(R.id.tab2_badge);

		friendFragment = new FriendFragment();
		chatFragment = new ChatFragment();
		groupFragment = new GroupFragment();
		fragments = new Fragment[] { friendFragment, chatFragment, groupFragment };
		// Only the friend fragment is added now; the others are added lazily the first time their
		// tab is chosen.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, friendFragment)
				.show(friendFragment).commit();

		tabs = new View[3];
		tabs[0] = findViewById(R.id.tab0);
		tabs[1] = findViewById(R.id.tab1);
		tabs[2] = findViewById(R.id.tab2);
		// Highlights tab 0 so the tab row matches the fragment shown at start.
		tabs[0].setBackgroundResource(R.drawable.nav_message_02);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Delete receiver.
		MainApp.broadcastService.removeHandler(logTag);
		// Unregistering here pairs with registerReceiver in onResume, so the receiver is
		// registered exactly once per resume and pause cycle.
		unregisterReceiver(receiver);
		
		clearChatFlags();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Register chat receiver.
		MainApp.broadcastService.addHandler(logTag, handler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ChatAction.ACTION_MESSAGE);
		filter.addAction(ChatAction.ACTION_FRIEND_EVENT);
		filter.addAction(ChatAction.ACTION_GROUP_EVENT);
		registerReceiver(receiver, filter);

		showNewMessageBadges();
	}

	public void onTabClicked(View view) {
		// The tab is disabled while the switch runs and enabled again at the end.
		view.setEnabled(false);

		// For example, clicking tab1 sets clickedTab to 1, hides tab1Badge and gives tab1 the
		// nav_message_03 background. An unknown id leaves clickedTab at its last value, which
		// after any switch equals currentTab, so nothing changes.
		switch (view.getId()) {
		case R.id.tab0:
			clickedTab = 0;
			tabs[0].setBackgroundResource(R.drawable.nav_message_02);
			tabs[1].setBackgroundResource(R.drawable.nav_nav3);
			tabs[2].setBackgroundResource(R.drawable.nav_message_01);
			break;

		case R.id.tab1:
			clickedTab = 1;
			tab1Badge.setVisibility(View.GONE);

			tabs[0].setBackgroundResource(R.drawable.nav_message_01);
			tabs[1].setBackgroundResource(R.drawable.nav_message_03);
			tabs[2].setBackgroundResource(R.drawable.nav_message_01);
			break;

		case R.id.tab2:
			clickedTab = 2;
			tab2Badge.setVisibility(View.GONE);

			tabs[0].setBackgroundResource(R.drawable.nav_message_01);
			tabs[1].setBackgroundResource(R.drawable.nav_nav3);
			tabs[2].setBackgroundResource(R.drawable.nav_message_02);
			break;
		}

		// Trace with currentTab 0 and a click on tab2: the group fragment is added if it is not
		// yet added, the friend fragment is removed rather than hidden, the group fragment is
		// shown, and currentTab becomes 2. A removed fragment reports isAdded false, so returning
		// to it adds it again.
		if (currentTab != clickedTab) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
			if (!fragments[clickedTab].isAdded()) {
				trans.add(R.id.fragment_container, fragments[clickedTab]);
			}
			trans.remove(fragments[currentTab]).show(fragments[clickedTab]).commit();
			currentTab = clickedTab;
		}

		view.setEnabled(true);
	}
}
