/*
 * Feeds the member list screen one TextView per row from whichever list its listType selects at
 * the moment. It reads the screen's fields on every call instead of keeping a copy. The row text
 * depends on the item's class, so member rows and application rows show different fields.
 */
package com.lc.duelking.ui;

import java.util.List;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lc.duelking.database.entity.TeamRole;
import com.lc.duelking.net.protocol.para.resp.TeamApply;
import com.lc.duelking.net.protocol.para.resp.TeamMember;

/**
 * Rows of the member list: the members (TeamMember: name, role, level, card power, points) for
 * list type 2, the applications (TeamApply: name, level, card power) for list type 1.
 */
public class MemberListAdapter extends BaseAdapter {
	final TeamMemberListActivity activity;

	public MemberListAdapter(TeamMemberListActivity activity) {
		this.activity = activity;
	}

	private List rows() {
		// A listType of 1 picks the applications and any other value the members. After the screen
		// changes listType or either list, calling notifyDataSetChanged is enough to redraw.
		return activity.listType == 1 ? activity.applys : activity.members;
	}

	@Override
	public int getCount() {
		List rows = rows();
		// A list that is not loaded yet (null) shows no rows.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused TextView rows get their text set again below for member and application items.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		// The padding is in raw pixels and is not scaled by screen density.
		row.setPadding(12, 12, 12, 12);
		Object item = getItem(position);
		if (item instanceof TeamMember) {
			TeamMember member = (TeamMember) item;
			row.setText(member.nickname + "  " + TeamRole.getRole(member.getRole()) + "  等级:" + member.level
					+ "  卡力:" + member.power + "  决斗点:" + member.points);
		} else if (item instanceof TeamApply) {
			TeamApply apply = (TeamApply) item;
			row.setText(apply.nickname + "  ID:" + apply.userId + "  等级:" + apply.level + "  卡力:" + apply.power
					+ "  申请加入");
		}
		return row;
	}
}
