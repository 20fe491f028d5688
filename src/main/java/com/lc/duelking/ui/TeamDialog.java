package com.lc.duelking.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.session.PlayerSession;

/**
 * The captain's (and vice-captain's) team dialog, opened by the draw button: the conditions of
 * the next team level (TeamActivity.getNextLevelTips) and the team's declaration, which
 * "save" sends (TEAM_DECLARATION) with the loader until the reply; the screen's handler closes
 * the dialog then.
 */
public class TeamDialog extends AlertDialog implements DialogInterface.OnClickListener {
	final TeamActivity activity;
	final Handler handler;
	final EditText declarationInput;

	public TeamDialog(TeamActivity activity, Handler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		TeamInfo info = activity.teamInfo;
		setTitle("战队公告");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tips = new TextView(activity);
		tips.setId(R.id.team_dialog_text);
		// Without team info the tips stay empty and the input starts empty.
		tips.setText(info == null ? "" : activity.getNextLevelTips());
		layout.addView(tips);
		declarationInput = new EditText(activity);
		declarationInput.setId(R.id.team_declaration_input);
		declarationInput.setHint("输入战队公告");
		if (info != null) {
			declarationInput.setText(info.getNotice());
		}
		layout.addView(declarationInput);
		setView(layout);
		setButton(BUTTON_POSITIVE, "保存", this);
		setButton(BUTTON_NEGATIVE, "关闭", this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button other than save only closes the dialog.
		if (which != BUTTON_POSITIVE) {
			dismiss();
			return;
		}
		TeamInfo info = activity.teamInfo;
		// The team id comes from the session, not from teamInfo. Without teamInfo the level sent
		// is 1.
		TeamBiz.getInstance().requestSetTeamDeclaration(PlayerSession.getInstance().getTeamId(),
				info == null ? 1 : info.getLevel(), declarationInput.getText().toString().trim());
		activity.progressDialog.show(activity);
	}
}
