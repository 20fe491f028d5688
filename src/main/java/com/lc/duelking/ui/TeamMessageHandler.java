package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lc.duelking.R;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

/**
 * Messages of the team screen: 99950 shows a team guide step (arg1 10 store, 11 team, 13 team
 * rank, 14 create team) and clears its pref; the team info reply fills the screen; the
 * application list reply opens TeamMemberListActivity (list_type 1); join, upgrade, declaration,
 * quit and disband replies tell the result. When the player's team changed (joined, quit,
 * disbanded, kicked) the screen switches layout. arg1 is the result (0 = done). Other codes are
 * ignored.
 */
public class TeamMessageHandler extends Handler {
	final TeamActivity activity;

	public TeamMessageHandler(TeamActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 99950:
			showGuideStep(msg.arg1);
			break;
		case ServiceReceiver.GET_TEAM_INFO:
			activity.progressDialog.cancel();
			// When the layout was switched, showTeamInfo is skipped for this reply.
			if (!switchLayout() && msg.arg1 == 0 && TeamBiz.getInstance().getTeamInfo() != null) {
				activity.showTeamInfo();
			}
			break;
		case ServiceReceiver.GET_APPLY_LIST:
			activity.progressDialog.cancel();
			if (msg.arg1 == 0) {
				Intent intent = new Intent(activity, TeamMemberListActivity.class);
				intent.putExtra("list_type", 1);
				// The viewer's role goes along as TEAM_ROLE.
				intent.putExtra("TEAM_ROLE", activity.teamRole);
				activity.startActivity(intent);
			} else {
				toast("获取申请列表失败");
			}
			break;
		case ServiceReceiver.APPLY_JOIN_TEAM:
			activity.progressDialog.cancel();
			toast(msg.arg1 == 0 ? "申请已发送,请等待队长同意" : "申请失败");
			break;
		case ServiceReceiver.UPDATE_TEAM:
			activity.progressDialog.cancel();
			if (msg.arg1 == 0) {
				toast("战队升级成功");
				activity.showTeamInfo();
			} else if (activity.teamInfo != null) {
				new AlertDialog.Builder(activity).setTitle("未达到升级条件")
						.setMessage(activity.getNextLevelTips()).setPositiveButton("确定", null).show();
			} else {
				toast("未达到升级条件");
			}
			break;
		case ServiceReceiver.SET_DECLARATION:
			activity.progressDialog.cancel();
			// The declaration dialog closes on any reply, success or not.
			if (activity.teamDialog != null && activity.teamDialog.isShowing()) {
				activity.teamDialog.dismiss();
			}
			toast(msg.arg1 == 0 ? "公告已修改" : "修改公告失败");
			if (msg.arg1 == 0) {
				activity.showTeamInfo();
			}
			break;
		case ServiceReceiver.EXIT_TEAM:
		case ServiceReceiver.DISMISS_TEAM:
			activity.progressDialog.cancel();
			if (msg.arg1 != 0) {
				toast(msg.what == ServiceReceiver.EXIT_TEAM ? "退出战队失败" : "解散战队失败");
			}
			// Runs even on failure. It switches only if the player's team id really changed.
			switchLayout();
			break;
		case ServiceReceiver.AGREE_JOIN_TEAM:
		case ServiceReceiver.TICK_OUT_TEAM:
			// a member came or went: the shown team data is fetched again
			if (!switchLayout() && PlayerSession.getInstance().getTeamId() != 0
					&& TeamBiz.getInstance().getTeamInfo() == null && !activity.isFinishing()) {
				activity.showTeamInfo();
			}
			break;
		default:
			break;
		}
	}

	/** Shows the other layout when the player's team changed; true when it did. */
	boolean switchLayout() {
		boolean inTeam = PlayerSession.getInstance().getTeamId() != 0;
		// The presence of the team_name view is taken as the team layout being shown.
		boolean showsTeam = activity.findViewById(R.id.team_name) != null;
		if (inTeam == showsTeam) {
			return false;
		}
		activity.chooseLayout();
		// Guide views are set up again because chooseLayout put in new views.
		activity.initGuideViews(null);
		return true;
	}

	private void showGuideStep(int step) {
		String key;
		String text;
		// Unknown steps, such as 12, do nothing and leave the prefs untouched.
		switch (step) {
		case 10:
			key = PrefsHelper.KEY_STORE;
			text = "在商城可以用卡钻购买卡包,增强你的卡组。";
			break;
		case 11:
			key = PrefsHelper.KEY_TEAM_GUIDE;
			text = "这里是战队界面,你可以申请加入战队,或者创建自己的战队。";
			break;
		case 13:
			key = PrefsHelper.KEY_TEAM_RANK_NEXT;
			text = "在排行榜的战队页可以查看各个战队的排名。";
			break;
		case 14:
			key = PrefsHelper.KEY_CREATE_TEAM_NEXT;
			text = "等级达到白银一级并拥有2000卡钻后,点击创建战队即可组建自己的战队。";
			break;
		default:
			return;
		}
		// The pref is cleared before the check, so the step counts as seen even when another guide
		// is showing and this one is skipped.
		PrefsHelper.getInstance(activity).putBoolean(key, false);
		if (BaseActivity.guideShowing) {
			return;
		}
		// The guide goes on the first child of the content view. If that is not a ViewGroup, no
		// guide is shown.
		View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (!(root instanceof ViewGroup)) {
			return;
		}
		activity.showGuide(null, 0, 0, (ViewGroup) root, false, true, 1, text);
		if (activity.guideView != null) {
			activity.guideView.setVisibility(View.VISIBLE);
		}
		if (activity.maskView != null) {
			activity.maskView.setOnClickListener(new View.OnClickListener() {
				// A tap on the mask hides the guide and clears the shared flag, so the next guide
				// can show.
				public void onClick(View v) {
					activity.hideGuide(false);
					BaseActivity.guideShowing = false;
				}
			});
		}
	}

	private void toast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
