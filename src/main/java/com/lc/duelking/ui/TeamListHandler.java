package com.lc.duelking.ui;

import java.util.List;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.service.ServiceReceiver;

/**
 * Messages of the team list: the team list reply appends the page (TeamBiz.getTeamList) to the
 * list and moves pageOffset past it; the join reply (from the detail dialog) is told. Other codes
 * are ignored.
 */
public class TeamListHandler extends Handler {
	final TeamListActivity activity;

	public TeamListHandler(TeamListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceReceiver.GET_TEAM_LIST: {
			activity.progressDialog.cancel();
			// The button label is reset on every reply, including failed ones.
			activity.loadMoreButton.setText("加载更多");
			List page = TeamBiz.getInstance().getTeamList();
			// A failed reply leaves both the list and pageOffset as they were.
			if (msg.arg1 != 0 || page == null) {
				Toast.makeText(activity, "获取战队列表失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty first page means there are no teams, and no toast is shown. An empty later
			// page toasts and adds nothing.
			if (page.isEmpty() && activity.pageOffset > 0) {
				Toast.makeText(activity, "没有更多战队了", Toast.LENGTH_SHORT).show();
			}
			activity.teamList.addAll(page);
			// pageOffset counts the teams loaded so far: pages of 10 and 10 give 20.
			activity.pageOffset += page.size();
			activity.teamAdapter.notifyDataSetChanged();
			break;
		}
		case ServiceReceiver.APPLY_JOIN_TEAM:
			activity.progressDialog.cancel();
			Toast.makeText(activity, msg.arg1 == 0 ? "申请已发送,请等待队长同意" : "申请失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
