package com.lc.duelking.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;

/**
 * Messages of the create screen: the create reply, then the team info reply, go on to
 * createTeamChat (the team chat session, then the screen closes); a refused creation is
 * told (2 name taken, 3 level or diamonds too low, 5 already in a team). Other codes are ignored.
 */
public class TeamCreateReceiver extends Handler {
	final TeamCreateActivity activity;

	public TeamCreateReceiver(TeamCreateActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceReceiver.CREATE_TEAM:
			activity.progressDialog.cancel();
			// arg1 0 means the team was created.
			if (msg.arg1 == 0) {
				activity.createTeamChat();
			} else {
				String text;
				switch (msg.arg1) {
				case 2:
					text = "战队名称已存在";
					break;
				case 3:
					text = "创建战队需要等级>=白银一级,卡钻>=2000";
					break;
				case 5:
					text = "你已经在战队中了";
					break;
				default:
					text = "创建战队失败";
					break;
				}
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
			break;
		case ServiceReceiver.GET_TEAM_INFO:
			activity.progressDialog.cancel();
			// Goes on only if the player now has a team and the screen is still open. Otherwise
			// this reply only closes the loader.
			if (msg.arg1 == 0 && PlayerSession.getInstance().getTeamId() != 0 && !activity.isFinishing()) {
				activity.createTeamChat();
			}
			break;
		default:
			break;
		}
	}
}
