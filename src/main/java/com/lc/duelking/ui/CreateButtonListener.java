package com.lc.duelking.ui;

import android.view.View;

import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.session.PlayerSession;

/**
 * The create button of the create screen: the entered name (not empty) and the selected icon go
 * out as TEAM_CREATE, with the loader until the reply. The create body has no icon field: the
 * icon's index travels in its level byte (a new team always starts at level 1).
 */
public class CreateButtonListener implements View.OnClickListener {
	final TeamCreateActivity activity;

	public CreateButtonListener(TeamCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Stored trimmed on the activity before the request goes out.
		activity.teamName = activity.nameEdit.getText().toString().trim();
		TeamBiz.getInstance().requestCreateTeam(PlayerSession.getInstance().getUserId(),
				(byte) activity.selectedIcon, activity.teamName);
		activity.progressDialog.show(activity);
	}
}
