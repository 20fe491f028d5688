/*
 * Shows either the team's members or the pending join applications in one list, chosen by the
 * list_type extra: 2 (the default) for members, 1 for applications. For members, it starts with an
 * empty list and asks TeamBiz for team info behind the progress dialog. memberReceiver is
 * registered under TAG for the replies. Applications are taken from the list cached in TeamBiz.
 * removeMember and updateMember patch members in place, and a tap opens a MemberActionDialog that
 * carries the role, the list type and the row position.
 */
package com.lc.duelking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.net.protocol.para.push.MemberRemovedPara;
import com.lc.duelking.net.protocol.para.push.MemberUpdatePara;
import com.lc.duelking.net.protocol.para.resp.TeamApply;
import com.lc.duelking.net.protocol.para.resp.TeamMember;
import com.lc.duelking.session.PlayerSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 团队成员列表及入团申请列表
 */
public class TeamMemberListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public String TAG = "TeamMemberListActivity_gameking";

	public ListView memberListView = null;
	List members = null;
	List applys = null;
	MemberListAdapter memberAdapter = null;

	int listType = 0;// 1就是 新申请的成员列表，2就是团队成员列表

	private int teamRole = 0;
	MemberActionDialog actionDialog = null;

	/**
	 * Set by onItemClick to the tapped member, or to the tapped application below, before the
	 * action dialog opens.
	 */
	TeamMember selectedMember = null;

	private ImageView teamIcon = null;
	TeamApply selectedApply = null;
	boolean isRequesting = false;
	boolean hasLoaded = false;
	private MemberListReceiver memberReceiver = new MemberListReceiver(this);

	public void removeMember(MemberRemovedPara param) {
		// Linear scan by memberId: only the first match is removed, and the loop stops at once, so
		// the size read before the loop stays valid. With no match, the list is unchanged but the
		// adapter is still notified.
		int size = members.size();
		for (int i = 0; i < size; i++) {
			TeamMember member = (TeamMember) members.get(i);
			if (member.memberId == param.getMemberId()) {
				members.remove(i);
				break;
			}
		}
		memberAdapter.notifyDataSetChanged();
	}

	public void updateMember(MemberUpdatePara param) {
		Iterator iterator = members.iterator();
		TeamMember member;
		while (iterator.hasNext()) {
			member = (TeamMember) iterator.next();
			if (member.memberId == param.getMemberId()) {
				// Only the role of the first member with that id changes; the entry keeps its
				// position.
				member.setRole(param.getRole());
				break;
			}
		}
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back closes a showing progress dialog first, then an open action dialog, and only then
		// leaves the screen.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
		} else if (actionDialog != null && actionDialog.isShowing()) {
			actionDialog.dismiss();
			actionDialog = null;
		} else if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set; onDestroy unregisters with the same TAG.
		MainApp.broadcastService.register(TAG, memberReceiver);
		setContentView(R.layout.activity_team_member_list);
		super.initGuideViews(null);
		memberListView = (ListView) findViewById(R.id.team_player_list_view);

		listType = getIntent().getIntExtra("list_type",
				2);
		teamRole = getIntent().getIntExtra("TEAM_ROLE",
				0);
		teamIcon = (ImageView) findViewById(R.id.team_icon__image);
		// Members view: start with an empty list and request team info for the player's team.
		if (listType == 2) {
			TeamBiz.getInstance().requestGetTeamInfo(
					PlayerSession.getInstance().getTeamId());
			members = new ArrayList();
			progressDialog.show(this);

			memberAdapter = new MemberListAdapter(this);
			memberListView.setAdapter(memberAdapter);
			memberListView.setOnItemClickListener(this);
		} else {// apply list.
			applys = TeamBiz.getInstance().getApplysList();
			teamIcon.setImageResource(R.drawable.team_apply_icon);
			// With no cached applications, the method returns before any adapter or click listener
			// is attached, so the list stays empty and taps do nothing.
			if (applys == null)
				return;
			memberAdapter = new MemberListAdapter(this);
			memberListView.setAdapter(memberAdapter);
			memberListView.setOnItemClickListener(this);
		}

	}

	@Override
	protected void onDestroy() {
		if (actionDialog != null && actionDialog.isShowing()) {
			actionDialog.dismiss();
		}
		actionDialog = null;
		MainApp.broadcastService.unregister(TAG);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (listType == 2) {
			// A null entry at that position is ignored; otherwise the dialog receives the row
			// position so it can act on the same entry.
			selectedMember = (TeamMember) members
					.get(position);
			if (selectedMember == null)
				return;
			actionDialog = new MemberActionDialog(this, this, teamRole,
					listType, position);
			actionDialog.setCanceledOnTouchOutside(true);
			actionDialog.show();

		} else if (listType == 1) {
			selectedApply = (TeamApply) applys.get(position);
			if (selectedApply == null)
				return;
			actionDialog = new MemberActionDialog(this, this, teamRole,
					listType, position);
			actionDialog.setCanceledOnTouchOutside(true);
			actionDialog.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guide views are initialised again on every resume, after onCreate has already done so
		// once.
		super.initGuideViews(null);
	}

}
