/*
 * Shows the player's team screen and rebuilds it on every resume. With a nonzero team id from
 * PlayerSession it loads the team info layout and fills it from TeamBiz's cached TeamInfo,
 * requesting the info when none is cached; with team id 0 it loads the join/create layout.
 * teamRole, read at the same time, decides which buttons show and what the quit button does.
 * onClick matches the clicked view against the button fields and then starts list or create
 * activities, sends TeamBiz requests behind the progress dialog, or opens confirmation dialogs. On
 * resume, preference flags pick one guide message for messageHandler.
 */
package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.util.PrefsHelper;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;

public class TeamActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 0 means the player has no team; chooseLayout refreshes this from PlayerSession on each
	 * resume.
	 */
	private int teamId = 0;
	int teamRole = 0;
	private ImageView teamIconView = null;
	private TextView teamNameView = null;
	TextView teamLevelView = null;
	private TextView memberCountView = null;
	private TextView totalCardPowerView = null;
	private TextView totalBattlePowerView = null;
	TextView teamNoticeView = null;
	TeamInfo teamInfo = null;
	private TextView teamSlotView = null;
	private ImageButton memberListButton = null;
	private ImageButton updateTeamButton = null;
	private ImageButton applyListButton = null;
	private ImageButton quitButton = null;
	private ImageButton dialogButton = null;

	/**
	 * These three and teamIdInput are assigned only when the join layout is chosen; onClick
	 * compares the clicked view to them by identity.
	 */
	private ImageButton teamListButton = null;
	private ImageButton joinButton = null;
	private ImageButton createButton = null;

	private EditText teamIdInput = null;
	TeamDialog teamDialog = null;
	TeamMessageHandler messageHandler = new TeamMessageHandler(this);

	/**
	 * Reads team id and role fresh from PlayerSession, then sets one of two layouts and binds its
	 * views. Because it runs from onResume, a change in team id shows the next time the screen
	 * resumes.
	 */
	final void chooseLayout() {
		teamId = PlayerSession.getInstance().getTeamId();
		teamRole = PlayerSession.getInstance().getTeamRole();

		if (teamId != 0) {
			setContentView(R.layout.team_info_activity);

			teamNameView = (TextView) findViewById(R.id.team_name);
			teamIconView = (ImageView) findViewById(R.id.team_icon);
			teamLevelView = (TextView) findViewById(R.id.team_level);
			memberCountView = (TextView) findViewById(R.id.member_count);
			totalCardPowerView = (TextView) findViewById(R.id.total_card_prower);
			totalBattlePowerView = (TextView) findViewById(R.id.total_battle_power);
			teamSlotView = (TextView) findViewById(R.id.team_slot);
			teamNoticeView = (TextView) findViewById(R.id.team_notice);

			dialogButton = (ImageButton) findViewById(R.id.draw);
			memberListButton = ((ImageButton) findViewById(R.id.members_button));
			memberListButton.setOnClickListener(this);
			applyListButton = (ImageButton) findViewById(R.id.team_applys);
			applyListButton.setOnClickListener(this);
			updateTeamButton = (ImageButton) findViewById(R.id.modify_button);
			updateTeamButton.setOnClickListener(this);
			quitButton = (ImageButton) findViewById(R.id.team_quit);
			quitButton.setOnClickListener(this);

			dialogButton.setOnClickListener(this);

			// Role 1 falls through into role 2, so both show the extra buttons; role 1 (the leader,
			// whose click disbands) gets the disband image, roles 3/4 the quit image and hide the
			// extra buttons. Other roles keep the layout defaults.
			switch (teamRole) {

			case 1:
				quitButton.setImageResource(R.drawable.team_btn_disband);
				// fall through
			case 2:
				dialogButton.setVisibility(View.VISIBLE);
				updateTeamButton.setVisibility(View.VISIBLE);
				applyListButton.setVisibility(View.VISIBLE);
				break;

			case 3:
			case 4:
				quitButton.setImageResource(R.drawable.btn_quit);
				dialogButton.setVisibility(View.GONE);
				updateTeamButton.setVisibility(View.GONE);
				applyListButton.setVisibility(View.GONE);
				break;
			}
			// showTeamInfo fills these views only when teamId is nonzero, which holds in this
			// branch.
			showTeamInfo();
		} else {
			setContentView(R.layout.team_join_activity);
			teamListButton = (ImageButton) findViewById(R.id.team_list);
			joinButton = (ImageButton) findViewById(R.id.btn_team_join);
			createButton = (ImageButton) findViewById(R.id.btn_team_create);
			teamIdInput = (EditText) findViewById(R.id.team_number);

			((ImageView) findViewById(R.id.team_logo))
					.setImageResource(R.drawable.team_logo);
			teamListButton.setImageResource(R.drawable.team_btn_list);
			joinButton.setImageResource(R.drawable.heihe_btn_join);
			createButton.setImageResource(R.drawable.team_btn_create2);
			teamIdInput.setHint("战队ID");
			teamListButton.setOnClickListener(this);
			joinButton.setOnClickListener(this);
			createButton.setOnClickListener(this);
		}
	}

	/**
	 * With no cached TeamInfo it sends a request and shows the progress dialog, leaving the views
	 * unfilled. With cached info it fills every info view and also copies the team name into
	 * PlayerSession.
	 */
	final void showTeamInfo() {
		if (teamId != 0) {
			teamInfo = TeamBiz.getInstance().getTeamInfo();
			if (teamInfo == null) {
				TeamBiz.getInstance().requestGetTeamInfo(teamId);
				progressDialog.show(this);
			} else {
				teamIconView.setImageResource(MainApp.getIconResource(teamInfo
						.getIcon()));
				teamNameView.setText(teamInfo.getName());
				PlayerSession.getInstance().setTeamName(teamInfo.getName());
				teamLevelView.setText(TeamBiz.getTeamLevel((teamInfo.getLevel())));
				totalBattlePowerView.setText(teamInfo.totalBattlePoints + "");
				memberCountView.setText(teamInfo.memberCount + "");
				totalCardPowerView.setText(teamInfo.getTotalCardPower() + "");
				teamSlotView.setText(teamInfo.getSlot() + "");
				teamNoticeView.setText(teamInfo.getNotice());
			}
		}
	}

	/**
	 * Grades 1 to 3 get the requirements for the next tier, and any other grade returns an empty
	 * string. Needs teamInfo to be set, as showTeamInfo does when cached info exists.
	 */
	public String getNextLevelTips() {
		String teamTips = "";
		switch (teamInfo.grade) {
		case 1:
			teamTips = "升入青铜级需要达到如下条件:\n"
					+ "1.战队人数50人 \n"
					+ "2.战队总卡力16000\n"
					+ "3.战队总决斗点55000\n"
					+ "4.队长需达到白银级别\n" + "5.成员需10人达到青铜5级";
			break;

		case 2:
			teamTips = "升入白银级需要达到如下条件:\n"
					+ "1.战队人数100人\n"
					+ "2.战队总卡力78000\n"
					+ "3.战队总决斗点1600000\n"
					+ "4.队长需达到黄金级别\n" + "5.成员需30人达到白银5级";
			break;

		case 3:
			teamTips = "升入黄金级需要达到如下条件:\n"
					+ "1.战队人数180人\n"
					+ "2.战队总卡力180000\n"
					+ "3.战队总决斗点3090000\n"
					+ "4.队长需达到黄金9级\n" + "5.成员需2人达到黄金级别，50人达到白银级别";
			break;
		}
		return teamTips;
	}

	/**
	 * While the progress dialog is showing, Back cancels it instead of leaving the screen.
	 */
	public void onBackPressed() {
		if ((progressDialog != null) && (progressDialog.isShowing()))
			progressDialog.cancel();
		else
			super.onBackPressed();
	}

	public void onClick(View view) {
		if (view == memberListButton) {
			// The handler is unregistered before the member list opens, and onResume registers it
			// again on return.
			MainApp.broadcastService.unregister(logTag);
			Intent intent = new Intent(this, TeamMemberListActivity.class);
			// list_type is 2 for the member list and 1 for the team list below; both pass the
			// current role.
			intent.putExtra("list_type", 2);
			intent.putExtra("TEAM_ROLE", this.teamRole);
			startActivity(intent);
		} else if (view == this.applyListButton) {
			progressDialog.show(this);
			TeamBiz.getInstance().requestGetApplys();
		} else if (view == this.updateTeamButton) {
			progressDialog.show(this);
			TeamBiz.getInstance().requsetUpdateTeam();
		} else if (view == this.quitButton) {
			// Role 1 is asked to disband and roles 2 to 4 are asked to quit; any other role gets
			// no dialog.
			switch (this.teamRole) {
			case 1:
				new AlertDialog.Builder(this)
						.setTitle("解散战队")
						.setMessage("确定吗?")
						.setPositiveButton("是",
								new DisbandTeamListener(this))
						.setNegativeButton("否", null).show();
				break;

			case 2:
			case 3:
			case 4:
				new AlertDialog.Builder(this)
						.setTitle("退出战队")
						.setMessage("确定吗?")
						.setPositiveButton("是", new QuitTeamListener(this))
						.setNegativeButton("否", null).show();
				break;
			}
		} else if (view == this.createButton) {
			byte level = PlayerSession.getInstance().getLevel();
			int diamond = PlayerSession.getInstance().getCardDiamonds();
			// Both limits are inclusive: level 11 with 2000 diamonds opens TeamCreateActivity,
			// while level 11 with 1999 diamonds shows the hint dialog.
			if ((level >= 11) && (diamond >= 2000)) {
				Intent intent = new Intent(this, TeamCreateActivity.class);
				startActivity(intent);
			} else {
				new AlertDialog.Builder(this)
						.setTitle("提示")
						.setMessage(
								"您暂时无权创建战队,创建战队需要等级>=白银一级.卡钻数额>=2000")
						.setPositiveButton("确定",
								new CreateTeamHintListener(this)).show();
			}
		} else if (view == this.teamListButton) {
			Intent intent = new Intent(this, TeamListActivity.class);
			intent.putExtra("list_type", 1);
			intent.putExtra("TEAM_ROLE", this.teamRole);
			startActivity(intent);
		} else if (view == this.joinButton) {
			// The trimmed input must parse as an int. Empty text, letters, or a value beyond int
			// range such as 3000000000 throw before the request, so no progress dialog is shown
			// and the toast appears instead.
			String input = teamIdInput.getText().toString().trim();
			try {
				int id = Integer.parseInt(input);
				progressDialog.show(this);
				TeamBiz.getInstance().requestJoinTeam(id);
			} catch (Exception e) {
				Toast.makeText(this, "请输入战队正确的ID", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (view == this.dialogButton) {
			// A new TeamDialog is built on each click and shares messageHandler with this
			// activity.
			this.teamDialog = new TeamDialog(this, this.messageHandler);
			this.teamDialog.show();
		}
	}

	/**
	 * Only logTag is set here; the layout is chosen in onResume, so every view lookup waits until
	 * then.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "TeamActivity_gameking";
	}

	protected void onDestroy() {
		// Unregisters before super.onDestroy, using the tag set in onCreate.
		MainApp.broadcastService.unregister(logTag);
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// Registers before chooseLayout, whose showTeamInfo may send a team info request.
		MainApp.broadcastService.register(logTag, messageHandler);
		// chooseLayout calls setContentView, so it runs before initHeader and initGuideViews,
		// which then work on the layout it chose.
		chooseLayout();

		initHeader();

		initGuideViews(null);

		// The flags are tested in this order and only the first true one posts a message:
		// create-team-next, team guide, store, then team rank next. Each message uses what 99950
		// with its own arg1 of 14, 11, 10 or 13; if all flags are false, nothing is sent.
		boolean shouldCreateTeamNext = PrefsHelper.getInstance(this).getBoolean(PrefsHelper.KEY_CREATE_TEAM_NEXT);
		boolean shouldTeamGuide = PrefsHelper.getInstance(this).getBoolean(PrefsHelper.KEY_TEAM_GUIDE);
		boolean shouldStore = PrefsHelper.getInstance(this).getBoolean(PrefsHelper.KEY_STORE);
		boolean shouldTeamRankNext = PrefsHelper.getInstance(this).getBoolean(PrefsHelper.KEY_TEAM_RANK_NEXT);
		// 判断是否要显示战队引导
		if (shouldCreateTeamNext) {
			Message msg = Message.obtain();
			msg.arg1 = 14;
			msg.what = 99950;
			messageHandler.sendMessage(msg);

		} else if (shouldTeamGuide) {
			Message msg = Message.obtain();
			msg.arg1 = 11;
			msg.what = 99950;
			messageHandler.sendMessage(msg);
		} else if (shouldStore) {
			Message msg = Message.obtain();
			msg.arg1 = 10;
			msg.what = 99950;
			messageHandler.sendMessage(msg);

		} else if (shouldTeamRankNext) {
			Message msg = Message.obtain();
			msg.arg1 = 13;
			msg.what = 99950;
			messageHandler.sendMessage(msg);
		}
	}
}
