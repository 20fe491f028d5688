package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.database.entity.TeamRole;
import com.lc.duelking.net.protocol.para.resp.TeamApply;
import com.lc.duelking.net.protocol.para.resp.TeamMember;
import com.lc.duelking.session.PlayerSession;

/**
 * What the player may do with a row of the member list, by the player's role. An application
 * (list type 1), for the captain and vice-captain: agree or refuse (TEAM_AGREE). A member (list
 * type 2): the captain appoints vice-captain (or back to member) or main player (TEAM_APPOINT)
 * and kicks (TEAM_KICK); the vice-captain kicks main players and members. Each request shows the
 * loader; the list's receiver closes the dialog on the reply.
 */
public class MemberActionDialog extends AlertDialog implements DialogInterface.OnClickListener {
	final TeamMemberListActivity activity;
	final int teamRole;
	final int listType;
	final int position;
	private TeamMember member;
	private TeamApply apply;
	private byte appointRole;

	public MemberActionDialog(Context context, TeamMemberListActivity activity, int teamRole, int listType,
			int position) {
		super(context);
		this.activity = activity;
		this.teamRole = teamRole;
		this.listType = listType;
		this.position = position;
		// Captain or vice-captain. Both may answer applications and kick lower roles.
		boolean leader = teamRole == TeamRole.CAPTAIN || teamRole == TeamRole.VICE_CAPTAIN;
		if (listType == 1) {
			apply = activity.selectedApply;
			setTitle(apply.nickname);
			setMessage("ID: " + apply.userId + "\n等级: " + apply.level + "\n卡力: " + apply.power + "\n申请加入战队");
			// Other roles see the application without buttons.
			if (leader) {
				setButton(BUTTON_POSITIVE, "同意", this);
				setButton(BUTTON_NEGATIVE, "拒绝", this);
			}
		} else {
			member = activity.selectedMember;
			setTitle(member.nickname);
			setMessage("职位: " + TeamRole.getRole(member.getRole()) + "\n等级: " + member.level + "\n卡力: "
					+ member.power + "\n决斗点: " + member.points);
			// A player's own row never gets appoint or kick buttons.
			boolean self = member.memberId == PlayerSession.getInstance().getUserId();
			if (!self && teamRole == TeamRole.CAPTAIN) {
				// Toggle: a vice-captain is offered PLAYER, anyone else VICE_CAPTAIN.
				appointRole = member.getRole() == TeamRole.VICE_CAPTAIN ? TeamRole.PLAYER : TeamRole.VICE_CAPTAIN;
				setButton(BUTTON_POSITIVE, "任命为" + TeamRole.getRole(appointRole), this);
				// No main-player button for someone who already holds that role.
				if (member.getRole() != TeamRole.LEADING_PLAYER) {
					setButton(BUTTON_NEUTRAL, "任命为" + TeamRole.STR_LEADING_PLAYER, this);
				}
			}
			// Kicking requires a role value above the player's own, which relies on TeamRole
			// values growing from the captain downwards.
			if (!self && leader && member.getRole() > teamRole) {
				setButton(BUTTON_NEGATIVE, "踢出战队", this);
			}
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int teamId = PlayerSession.getInstance().getTeamId();
		// Either button answers an application, but only the positive one agrees.
		if (listType == 1) {
			TeamBiz.getInstance().requestAgreeToJoinTeam(apply.userId, teamId, which == BUTTON_POSITIVE);
		} else if (which == BUTTON_POSITIVE) {
			TeamBiz.getInstance().requestAppointMember(member.memberId, appointRole, teamId);
		} else if (which == BUTTON_NEUTRAL) {
			TeamBiz.getInstance().requestAppointMember(member.memberId, TeamRole.LEADING_PLAYER, teamId);
		} else {
			// The only other button on a member row is the kick.
			TeamBiz.getInstance().requestTickMemberFromTeam(teamId, member.memberId);
		}
		activity.progressDialog.show(activity);
	}
}
