package com.lc.duelking.ui;

import android.content.DialogInterface;

/**
 * "OK" of the hint that the player may not create a team yet (level below 11 or fewer than 2000
 * diamonds): closes the hint; the team screen stays as it is.
 */
public class CreateTeamHintListener implements DialogInterface.OnClickListener {
	final TeamActivity activity;

	public CreateTeamHintListener(TeamActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the hint closes; no request is sent and nothing reloads.
		dialog.dismiss();
	}
}
