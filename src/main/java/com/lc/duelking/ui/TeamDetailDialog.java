package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;

/**
 * A team of the list in detail (rank, level, captain, members, card power, points, notice) with
 * a join button: TEAM_JOIN (an application the captain answers), with the loader until the reply.
 */
public class TeamDetailDialog extends AlertDialog implements DialogInterface.OnClickListener {
	final TeamListActivity activity;
	final TeamInfo teamInfo;

	/**
	 * rank is shown as given. The dialog does not work it out.
	 */
	public TeamDetailDialog(Context context, TeamListActivity activity, TeamInfo teamInfo, int rank) {
		super(context);
		this.activity = activity;
		this.teamInfo = teamInfo;
		setTitle(teamInfo.getName());
		setMessage("排名: " + rank + "\nID: " + teamInfo.getTeamId() + "\n等级: "
				+ TeamBiz.getTeamLevel(teamInfo.getLevel()) + "\n队长: " + teamInfo.getNickname() + "\n人数: "
				+ teamInfo.memberCount + "/" + teamInfo.getSlot() + "\n总卡力: " + teamInfo.getTotalCardPower()
				+ "\n总决斗点: " + teamInfo.getPoints() + "\n公告: " + teamInfo.getNotice());
		setButton(BUTTON_POSITIVE, "申请加入", this);
		setButton(BUTTON_NEGATIVE, "关闭", this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissed first for either button.
		dismiss();
		if (which == BUTTON_POSITIVE) {
			// The loader is closed by the join reply in TeamListHandler (APPLY_JOIN_TEAM).
			TeamBiz.getInstance().requestJoinTeam(teamInfo.getTeamId());
			activity.progressDialog.show(activity);
		}
	}
}
