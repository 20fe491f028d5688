/*
 * Renders the activity's teamList as rows, each with an icon and one line of text. Rows are built
 * once and then reused, and every getView rewrites both children from the TeamInfo at that
 * position.
 */
package com.lc.duelking.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;

/**
 * Rows of the team list (teamList, TeamInfo): rank, icon, name, level, captain, members and
 * points.
 */
public class TeamListAdapter extends BaseAdapter {
	final TeamListActivity activity;

	public TeamListAdapter(TeamListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is not reached before the list exists.
		return activity.teamList == null ? 0 : activity.teamList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.teamList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		// A reused row already holds the icon and text children, so only new rows build them.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(8, 8, 8, 8);
			ImageView icon = new ImageView(activity);
			// Icon sizes are fixed 64 by 64 pixels.
			row.addView(icon, new LinearLayout.LayoutParams(64, 64));
			TextView text = new TextView(activity);
			text.setPadding(12, 0, 0, 0);
			row.addView(text);
		}
		// The children are read by index (0 for the icon, 1 for the text), so the build order
		// above must stay the same.
		TeamInfo team = (TeamInfo) getItem(position);
		((ImageView) row.getChildAt(0)).setImageResource(MainApp.getIconResource(team.getIcon()));
		((TextView) row.getChildAt(1)).setText((position + 1) + ". " + team.getName() + "  ID:" + team.getTeamId()
				+ "  " + TeamBiz.getTeamLevel(team.getLevel()) + "  队长:" + team.getNickname() + "  人数:"
				+ team.memberCount + "  决斗点:" + team.getPoints());
		// The rank is the position plus one, so the first row reads "1. " followed by the team's
		// name.
		return row;
	}
}
