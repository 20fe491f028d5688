/*
 * Lets a player type a team name and pick a head icon, and when the team exists, opens a chat
 * session for it and closes the screen. onCreate lays out a four-column icon grid, limits the name
 * to seven characters and wires the create button and icon taps to listener objects. It also
 * registers replyHandler with the broadcast service under TAG, and onDestroy removes it.
 * createTeamChat needs the TeamInfo cached in TeamBiz. Without it, the method requests the info
 * and waits behind the progress dialog, so it must be called again once the info is cached.
 */
package com.lc.duelking.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.chat.ChatEntity;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatSession;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.ui.lib.GestureSelectGridView;

public class TeamCreateActivity extends BaseActivity {

	/**
	 * Key under which replyHandler is registered with the broadcast service and later removed from
	 * it.
	 */
	public String TAG = "TeamCreateActivity_gameking";

	/**
	 * Grid metrics in pixels, filled by layoutIconGrid; itemSize is set to the same value as
	 * itemWidth.
	 */
	protected int itemWidth;
	protected int itemSize;
	protected int horizontalSpacing;
	protected int verticalSpacing;
	protected int horizontalPadding;
	private GestureSelectGridView iconGrid = null;
	LeakSafeEditText nameEdit = null;
	/**
	 * Thirty-one head icon drawables handed to iconAdapter in onCreate.
	 */
	private int[] iconResIds = { R.drawable.head_icon_00,
			R.drawable.head_icon_01, R.drawable.head_icon_02,
			R.drawable.head_icon_03, R.drawable.head_icon_04,
			R.drawable.head_icon_05, R.drawable.head_icon_06,
			R.drawable.head_icon_07, R.drawable.head_icon_08,
			R.drawable.head_icon_09, R.drawable.head_icon_10,
			R.drawable.head_icon_11, R.drawable.head_icon_12,
			R.drawable.head_icon_13, R.drawable.head_icon_14,
			R.drawable.head_icon_15,
			R.drawable.head_icon_16,
			R.drawable.head_icon_17, R.drawable.head_icon_18,
			R.drawable.head_icon_19, R.drawable.head_icon_20,
			R.drawable.head_icon_21, R.drawable.head_icon_22,
			R.drawable.head_icon_23, R.drawable.head_icon_24,
			R.drawable.head_icon_25, R.drawable.head_icon_26,
			R.drawable.head_icon_27, R.drawable.head_icon_28,
			R.drawable.head_icon_29, R.drawable.head_icon_30,

	};

	String teamName;
	int selectedIcon = 0;
	/**
	 * Built during field initialisation with this activity, before onCreate runs; onCreate gives
	 * it its icons before attaching it to the grid.
	 */
	TeamIconAdapter iconAdapter = new TeamIconAdapter(this);

	private ImageButton createButton = null;

	private TeamCreateReceiver replyHandler = new TeamCreateReceiver(this);

	/**
	 * 已有团队信息时创建团队聊天并关闭界面，否则先请求团队信息
	 */
	final void createTeamChat() {
		// The ids and the info are read again on every call, so a retry sees info that was cached
		// in between.
		teamId = PlayerSession.getInstance().getTeamId();
		serverId = PlayerSession.getInstance().getServerId();
		teamInfo = TeamBiz.getInstance().getTeamInfo();
		// No cached info yet: request it and show the progress dialog, leaving the screen open, so
		// nothing is created on this pass.
		if (teamInfo == null) {
			TeamBiz.getInstance().requestGetTeamInfo(teamId);
			progressDialog.show(this);
			return;
		}
		ChatEntity teamEntity = new ChatEntity(teamId, teamInfo.getName());
		// Creates the team session with an empty member array and false as the last argument; a
		// null result only skips the log line.
		ChatSession teamSession = ChatManager.getInstance().createSession(teamEntity, new String[0],
				false);
		if (teamSession != null)
			GLog.d(TAG, 4, "New chat team created, id: "
					+ teamSession.getId() + " name: " + teamSession.getName());

		// Closes the screen whether or not a session came back.
		finish();
	}

	public void layoutIconGrid() {
		// 获取屏幕的宽度
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 根据资源文件得到布局中的内边距（左边）
		horizontalPadding = getResources().getDimensionPixelSize(
				R.dimen.team_icon_padding);
		// 根据资源文件得到布局中的水平间距（左边）
		horizontalSpacing = getResources().getDimensionPixelSize(
				R.dimen.team_icon_spacing_h);
		// 返回指定维度所包含的精确像素数
		verticalSpacing = getResources().getDimensionPixelSize(
				R.dimen.team_icon_spacing_v);
		// Four columns share the screen width minus the padding on both sides and the three gaps
		// between columns; e.g. width 720, padding 20 and spacing 10 give (720 - 40 - 30) / 4 =
		// 162 after integer division.
		itemWidth = (display.getWidth() - 2 * horizontalPadding - 3 * horizontalSpacing) / 4;
		itemSize = itemWidth;
		iconGrid.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		iconGrid.setNumColumns(4);
		iconGrid.setHorizontalSpacing(horizontalSpacing);
		iconGrid.setVerticalSpacing(verticalSpacing);
		// Side padding becomes twice the horizontal spacing, while top and bottom padding keep
		// their layout values.
		iconGrid.setPadding(2 * horizontalSpacing, iconGrid.getPaddingTop(),
				2 * horizontalSpacing, iconGrid.getPaddingBottom());
	}

	@Override
	public void onBackPressed() {
		// The first press cancels a showing progress dialog; only a press with no dialog showing
		// releases the adapter and closes the screen.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
		} else {
			iconAdapter = null;
			finish();
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_create);

		// Registered under TAG; onDestroy unregisters with the same key.
		MainApp.broadcastService.register(TAG, replyHandler);

		iconGrid = (GestureSelectGridView) findViewById(R.id.team_create_icons);
		// Must come after the findViewById above, because layoutIconGrid configures iconGrid
		// directly.
		layoutIconGrid();
		nameEdit = (LeakSafeEditText) findViewById(R.id.team_create_name);
		// The name is limited to at most 7 characters.
		nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				7) });

		createButton = (ImageButton) findViewById(R.id.chat_team_create_button);

		createButton.setOnClickListener(new CreateButtonListener(this));

		// The icons go into the adapter before it is attached, so the grid's first layout has
		// them.
		iconAdapter.setIcons(iconResIds);
		iconGrid.setAdapter(iconAdapter);
		iconGrid.setOnItemClickListener(new IconClickListener(this));

		super.initGuideViews(null);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		MainApp.broadcastService.unregister(TAG);
		nameEdit.clear();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Set on each createTeamChat call from PlayerSession and TeamBiz.
	 */
	private int teamId;
	private int serverId;
	private TeamInfo teamInfo;
}
