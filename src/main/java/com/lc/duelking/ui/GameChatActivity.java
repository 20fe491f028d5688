/*
 * Chat screen that runs in one of three modes chosen by chatType: 1 world, 2 team, 3 single.
 * onCreate reads the target and mode from the intent extras. Each onResume rebinds the views,
 * registers the receiver and chatHandler, tells ChatManager the chat is open, and runs the init
 * method for the current mode. Each onPause undoes the registration and drops the adapter and list
 * helper. World messages are drained from HallBiz into a static list shared by all instances.
 * Activity results are queued as tasks that run only when runPendingTasks is called, and
 * checkSendPermission enforces level, diamond and rate limits.
 */
package com.lc.duelking.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.business.HallBiz;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.chat.ChatAction;
import com.lc.duelking.chat.ChatEntity;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatMode;
import com.lc.duelking.chat.ChatSession;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.ui.adpater.ChatWorldMessageAdapter;
import com.lc.duelking.utils.ChatListHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 聊天窗口
 */
public class GameChatActivity extends BaseChatActivity implements View.OnClickListener {
	static final String TAG = GameChatActivity.class.getSimpleName();
	/**
	 * Static, so world messages outlive any single activity instance and keep growing with each
	 * drain. Only clearChat in world mode empties the list.
	 */
	static final List worldMessages = new ArrayList();

	/**
	 * 1 world, 2 team, 3 single; it comes from the "chat_type" extra and defaults to 2.
	 */
	int chatType;
	String chatTo;
	boolean loading;

	int teamId;
	int teamRole;
	ChatMode chatMode = ChatMode.GROUP_CHAT;

	ListView chatList;
	InputBar inputBar;

	private View worldTab;

	private View teamTab;
	ProgressBar progressBar;
	View noticeView;

	TeamInfo teamInfo;
	BaseAdapter adapter;
	ChatListHelper listHelper;
	ChatSession chatSession;

	Message pendingMessage;

	/**
	 * Called from every onResume, so views and listeners are rebound each time. The list has no
	 * adapter until a mode init supplies one.
	 */
	private void initViews() {
		teamTab = findViewById(R.id.tab_team_chat);
		worldTab = findViewById(R.id.tab_world_chat);
		noticeView = findViewById(R.id.notice_view);
		inputBar = (InputBar) findViewById(R.id.chat_input_bar);
		chatList = (ListView) findViewById(R.id.list_chat);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		inputBar.setInputBarEventListener(inputListener);
		inputBar.bindToolViews(this, findViewById(R.id.add_emoji_btn), 
				findViewById(R.id.add_photo_btn), findViewById(R.id.clear_photo_btn));
		chatList.setAdapter(null);

		chatList.setOnTouchListener(new ChatListTouchListener(this));
	}

	boolean enabled = true;
	/**
	 * -1 means no message has passed the check since this instance was created.
	 */
	private long lastSendTime = -1L;

	/**
	 * Sending needs level at least 3, at least 10 diamonds, and 30000 ms since the last accepted
	 * send. For example, with the last accept at t, a try at t+20000 is refused and a try at
	 * t+30000 is accepted and resets lastSendTime. A refused try leaves the time unchanged.
	 */
	final boolean checkSendPermission() {
		boolean sendable = false;
		PlayerSession ps = PlayerSession.getInstance();

		if (ps.getLevel() >= 3 && ps.getCardDiamonds() >= 10) {
			if (lastSendTime != -1 && (new Date().getTime() - lastSendTime < 30000)) {
				Toast.makeText(getApplicationContext(), "抱歉, 您发言太频繁了!", Toast.LENGTH_SHORT)
						.show();
			} else {
				lastSendTime = new Date().getTime();
				sendable = true;
			}

		} else {
			Toast.makeText(getApplicationContext(), "抱歉, 您的等级不够或卡钻不足!", Toast.LENGTH_SHORT)
					.show();
		}

		return sendable;
	}

	final void initWorldChat() {
		GLog.d(TAG, 4, "initWorldChat");

		progressDialog.bind(this);

		this.chatType = 1;
		this.inputBar.setInputTxtOnly(true);
		this.noticeView.setVisibility(View.VISIBLE);

		teamTab.setBackgroundResource(R.drawable.nav_team);
		worldTab.setBackgroundResource(R.drawable.nav_sys);

		// Calls getWorldChatEvent until it returns null and appends each non-null event; three
		// queued events lead to three appends and a fourth call that ends the loop.
		for (;;) {
			ChatWorldMessage event = HallBiz.getInstance().getWorldChatEvent();
			if (event != null) {
				GLog.d(TAG, 4, "pos: " + worldMessages.size() + " event.send" + event.send
						+ " event.uin" + event.uin);
				worldMessages.add(event);
			}

			if (event == null) {
				break;
			}
		}
		adapter = new ChatWorldMessageAdapter(this, worldMessages);
		// The assignment inside the argument both sets chatMode to GROUP_CHAT and passes it, and
		// world chat uses an empty target string.
		listHelper = new ChatListHelper(this, "", chatList, adapter,
				chatMode = ChatMode.GROUP_CHAT);

		// Posted only after the adapter and list helper exist.
		chatHandler.sendEmptyMessage(4321);
	}

	private void initSingleChat() {
		GLog.d(TAG, 4, "initSingleChat");
		progressDialog.bind(this);

		chatType = 3;
		chatMode = ChatMode.SINGLE_CHAT;

		// Both tabs are hidden, so single chat offers no way to switch modes.
		teamTab.setVisibility(View.GONE);
		worldTab.setVisibility(View.GONE);
		chatHandler.sendEmptyMessage(4320);
	}

	final void initTeamChat() {
		GLog.d(TAG, 4, "initTeamChat");
		// When not connected, only a toast is shown; chatType, views and the adapter stay
		// unchanged.
		if (!ChatManager.getInstance().isConnected()) {
			Toast.makeText(GameChatActivity.this, "非常抱歉, 聊天系统异常, 请尝试重新登录!", Toast.LENGTH_SHORT)
					.show();
		} else {
			progressDialog.bind(this);

			this.chatType = 2;
			this.chatMode = ChatMode.GROUP_CHAT;
			this.teamId = PlayerSession.getInstance().getTeamId();
			this.teamRole = PlayerSession.getInstance().getTeamRole();

			teamTab.setBackgroundResource(R.drawable.nav_group);
			worldTab.setBackgroundResource(R.drawable.nav_team);

			// A teamId of 0 means no team, so this falls back to world chat after the toast.
			if (teamId != 0) {
				teamInfo = TeamBiz.getInstance().getTeamInfo();
				// Without cached team info, a TeamInfoLoader thread starts and this branch does
				// not load history itself.
				if (teamInfo == null) {
					new Thread(new TeamInfoLoader(this)).start();

				} else {
					chatSession = ChatManager.getInstance().getTeamSession();
					if (chatSession == null) {
						ChatEntity chatEntity = new ChatEntity(teamId, teamInfo.getName());
						// Role 1 creates the group session and announces it. Any other role looks
						// up the conference id by team name, joins it, and reads the team session
						// again.
						if (teamRole == 1) {
							chatSession = ChatManager.getInstance().createGroupSession(chatEntity, new String[] {}, false);
							ChatManager.getInstance().announceGroup(teamInfo.getName());
						} else {
							String confId = ChatManager.getInstance().findConferenceId(chatEntity.getName());
							ChatManager.getInstance().joinConference(confId);
							chatSession = ChatManager.getInstance().getTeamSession();
						}
					}
					loadChatHistory();
				}

			} else {
				Toast.makeText(getApplicationContext(), "您需要先加入战队才能进行战队聊天!", Toast.LENGTH_LONG)
						.show();
				initWorldChat();
			}
		}
	}

	private Queue taskQueue = new LinkedBlockingQueue();

	/**
	 * Drains the queue until poll returns null and runs each task on the calling thread.
	 */
	final void runPendingTasks() {
		Runnable task = null;
		do {
			task = (Runnable) taskQueue.poll();
			if (task != null) {
				task.run();
			}
		} while (task != null);
	}

	/**
	 * World mode empties the shared static list; other modes clear ChatManager's messages for
	 * chatTo.
	 */
	private void clearChat() {
		if (this.chatType == 1) {
			worldMessages.clear();
		} else {
			ChatManager.getInstance().clearMessages(this.chatTo);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each call starts a new thread.
	 */
	protected void loadChatHistory() {
		new Thread(new ChatHistoryLoader(this)).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// listHelper is nulled in onPause, so it is rebuilt here from the current fields before
		// any result task is queued.
		if (listHelper == null) {
			listHelper = new ChatListHelper(this, chatTo, chatList, adapter, chatMode);
		}

		// Results other than RESULT_OK, and request codes not listed, are ignored. Listed results
		// are queued here, not run.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5: {
				taskQueue.add(new CameraResultTask(this, data));
				break;
			}

			case 6: {
				taskQueue.add(new GalleryResultTask(this, data));
				break;
			}

			case 7: {
				taskQueue.add(new AudioResultTask(this, data));
				break;
			}

			case 18: {
				taskQueue.add(new NoDataResultTask(this));
				break;
			}

			case 19: {
				taskQueue.add(new IntentResultTask(this, data));
				break;
			}
			}
		}
	}

	@Override
	public void onClick(View view) {
		GLog.d(TAG, 4, "onClick");
		switch (view.getId()) {
		case R.id.button_left: {
			finish();
			break;
		}

		// Clicking a tab reruns the full init for that mode.
		case R.id.tab_world_chat: {
			initWorldChat();
			break;
		}

		case R.id.button_right: {
			clearChat();
			break;
		}

		case R.id.tab_team_chat: {
			initTeamChat();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		Intent intent = getIntent();
		// chatTo is null when the extra is absent.
		chatTo = intent.getStringExtra("chat_to");
		chatType = intent.getIntExtra("chat_type", 2);
	}

	GameChatCallback teamCallback = new GameChatCallback(this);
	GameChatHandler chatHandler = new GameChatHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// inputBar is nulled after clearing, so it must not be used after destruction.
		inputBar.clear();
		inputBar = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with registerReceiver and addHandler in onResume.
		unregisterReceiver(receiver);
		MainApp.broadcastService.removeHandler(TAG);

		if (adapter != null) {
			((Clearable) adapter).clear();
		}

		// Release screen bindings.
		adapter = null;
		if (listHelper != null) {
			listHelper.clear();
		}
		listHelper = null;
	}

	private BroadcastReceiver receiver = new GameChatReceiver(this);
	private InputBarEventListener inputListener = new GameChatInputListener(this);

	@Override
	protected void onResume() {
		super.onResume();

		initViews();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ChatAction.ACTION_MESSAGE);
		registerReceiver(receiver, filter);
		MainApp.broadcastService.addHandler(TAG, chatHandler);

		ChatManager.getInstance().onChatOpened();

		// A chatType other than 1, 2 or 3 runs no init, so the list keeps a null adapter.
		if (chatType == 1) {
			initWorldChat();

		} else if (chatType == 2) {
			initTeamChat();

		} else if (chatType == 3) {
			initSingleChat();
		}

		if (chatType != 3) {
			// teamId is read again because world and single init do not set it, and the team tab
			// listener is attached only when the player has a team.
			this.teamId = PlayerSession.getInstance().getTeamId();
			if (teamId != 0) {
				teamTab.setOnClickListener(this);
			}
		}
	}
}
