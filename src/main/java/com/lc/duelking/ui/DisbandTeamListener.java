package com.lc.duelking.ui;

import android.content.DialogInterface;

import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.session.PlayerSession;

/**
 * "Yes" of the disband question (the captain): TEAM_DISMISS of the player's team, with the
 * loader until the reply.
 */
public class DisbandTeamListener implements DialogInterface.OnClickListener {
	final TeamActivity activity;

	public DisbandTeamListener(TeamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The question closes before the request, leaving only the loader shown.
		dialog.dismiss();
		// The team id is read from the session at the moment of the tap.
		TeamBiz.getInstance().requestDismissTeam(PlayerSession.getInstance().getUserId(),
				PlayerSession.getInstance().getTeamId());
		activity.progressDialog.show(activity);
	}
}
