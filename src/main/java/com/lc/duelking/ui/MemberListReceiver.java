package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.push.MemberRemovedPara;
import com.lc.duelking.net.protocol.para.push.MemberUpdatePara;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.service.MsgProxy;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;

/**
 * Messages of the member list: the team info reply fills the members; the appoint and kick
 * pushes (MemberUpdatePara, MemberRemovedPara in the MsgProxy extra) change the list at once; the
 * agree reply takes the application off the list. Replies close the action dialog and the
 * loader. A player removed from the team leaves the screen. Other codes are ignored.
 */
public class MemberListReceiver extends Handler {
	final TeamMemberListActivity activity;

	public MemberListReceiver(TeamMemberListActivity activity) {
		// Bound to the main looper, so the list, adapter and dialogs are touched on the UI thread
		// whichever thread builds this receiver.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ServiceReceiver.GET_TEAM_INFO: {
			// The loader and the request flag are reset before any check, so even an ignored reply
			// unblocks the screen.
			activity.progressDialog.cancel();
			activity.isRequesting = false;
			TeamInfo info = TeamBiz.getInstance().getTeamInfo();
			// Only listType 2 with a members list takes the reply; other list types keep their
			// content.
			if (activity.listType != 2 || activity.members == null) {
				return;
			}
			if (msg.arg1 != 0 || info == null) {
				// A failed reply while the session has team id 0 means the player has no team, so
				// the screen closes.
				if (PlayerSession.getInstance().getTeamId() == 0) {
					activity.finish();
				}
				return;
			}
			// The same list object is cleared and refilled, not replaced.
			activity.members.clear();
			activity.members.addAll(info.members);
			activity.hasLoaded = true;
			activity.memberAdapter.notifyDataSetChanged();
			break;
		}
		case ServiceReceiver.APPOINT_MEMBER: {
			BaseProtocolPara para = paraOf(msg);
			if (para instanceof MemberUpdatePara && activity.listType == 2 && activity.members != null) {
				activity.updateMember((MemberUpdatePara) para);
			} else if (para == null) {
				// the reply to our own request
				closeDialog();
				if (msg.arg1 != 0) {
					toast("任命失败");
				}
			}
			break;
		}
		case ServiceReceiver.TICK_OUT_TEAM: {
			BaseProtocolPara para = paraOf(msg);
			if (para instanceof MemberRemovedPara) {
				// Being kicked oneself closes the screen on any list type; other kicks only change
				// the members list.
				if (((MemberRemovedPara) para).getMemberId() == PlayerSession.getInstance().getUserId()) {
					toast("你已离开战队");
					activity.finish();
				} else if (activity.listType == 2 && activity.members != null) {
					activity.removeMember((MemberRemovedPara) para);
				}
			} else if (para == null) {
				closeDialog();
				if (msg.arg1 != 0) {
					toast("踢出失败");
				}
			}
			break;
		}
		case ServiceReceiver.AGREE_JOIN_TEAM:
			closeDialog();
			if (activity.listType == 1) {
				if (msg.arg1 != 0) {
					toast("操作失败");
				}
				// the applys list of TeamBiz has lost the answered application
				if (activity.memberAdapter != null) {
					activity.memberAdapter.notifyDataSetChanged();
				}
			}
			break;
		case ServiceReceiver.EXIT_TEAM:
		case ServiceReceiver.DISMISS_TEAM:
			// Only a successful exit or dismissal closes the screen; a failure leaves it open.
			if (msg.arg1 == 0) {
				activity.finish();
			}
			break;
		default:
			break;
		}
	}

	private static BaseProtocolPara paraOf(Message msg) {
		// A message without an Intent gives null, which the cases read as the reply to the
		// player's own request.
		if (!(msg.obj instanceof Intent)) {
			return null;
		}
		MsgProxy proxy = ((Intent) msg.obj).getParcelableExtra(ServiceReceiver.EXTRA_PROXY);
		return proxy == null ? null : proxy.getRequest();
	}

	private void closeDialog() {
		activity.progressDialog.cancel();
		if (activity.actionDialog != null && activity.actionDialog.isShowing()) {
			activity.actionDialog.dismiss();
		}
		activity.actionDialog = null;
	}

	private void toast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
