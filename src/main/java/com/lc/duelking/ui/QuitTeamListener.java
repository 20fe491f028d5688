package com.lc.duelking.ui;

import android.content.DialogInterface;

import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.session.PlayerSession;

/**
 * "Yes" of the quit question (members other than the captain): TEAM_EXIT of the player's team,
 * with the loader until the reply.
 */
public class QuitTeamListener implements DialogInterface.OnClickListener {
	final TeamActivity activity;

	public QuitTeamListener(TeamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismissed first so the question does not stay under the loader.
		dialog.dismiss();
		// The team id is read from the session at click time.
		TeamBiz.getInstance().requestExitTeam(PlayerSession.getInstance().getTeamId());
		activity.progressDialog.show(activity);
	}
}
