package com.lc.duelking.manager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.log.GLog;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.push.MemberRemovedPara;
import com.lc.duelking.net.protocol.para.push.MemberUpdatePara;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.net.protocol.para.resp.TeamApply;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.net.protocol.para.resp.TeamMember;
import com.lc.duelking.service.MsgProxy;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;

/**
 * The replies and pushes of the twelve team commands (TeamBiz): fills TeamBiz (team info with its
 * members, team list, applications) and the team of PlayerSession, then tells the screens with
 * the team broadcasts. Reply bodies after R: TEAM_CREATE i32 teamId; TEAM_INFO_GET TeamInfo,
 * i16 n, n x TeamMember; TEAM_LIST_GET i16 n, n x TeamInfo; TEAM_APPLYS_GET i16 n, n x TeamApply;
 * TEAM_AGREE i32 userId, i8 agree, i32 teamId (also pushed to the applicant); TEAM_UPDATE
 * i8 newLevel; the others nothing. Pushes (status 2): TEAM_APPOINT MemberUpdatePara, TEAM_KICK
 * MemberRemovedPara; they go to the screens as the MsgProxy extra (getRequest()). Called by
 * NetDispatcher on the MsgService thread for every packet.
 */
public class TeamReplies {
	private static final String tag = "TeamReplies_gameking";

	/** Handles the packet when it is a team command; false for any other. */
	public static boolean onPacket(int command, int sequence, short status, byte[] body) {
		// Every packet is parsed as ResultResp before the switch knows whether it is a team
		// command.
		ResultResp reply = new ResultResp();
		reply.parse(body);
		short result = reply.getResultCode();
		// The body starts with 4 bytes of R; data is what follows, and null on a failure or a body
		// shorter than 4. Example: a TEAM_CREATE success is 8 bytes, 4 of R and the i32 team id.
		ByteBuffer data = result == 0 && body != null && body.length >= 4 ? ByteBuffer.wrap(body, 4, body.length - 4)
				: null;
		boolean push = status == PacketMessage.STATUS_PUSH;
		PlayerSession session = PlayerSession.getInstance();
		TeamBiz biz = TeamBiz.getInstance();
		Intent intent = new Intent();
		BaseProtocolPara para = null;
		String action;
		switch (command) {
		case CmdCode.TEAM_CREATE:
			if (data != null) {
				session.setTeamId(data.getInt());
				// The creator is given role 1; a joined applicant gets 4.
				session.setTeamRole(1);
				// The creation fee is taken from the local diamond count.
				session.setCardDiamonds(session.getCardDiamonds() - TeamBiz.CREATE_TEAM_MONEY);
				// A null team info marks the cache stale; the next TEAM_INFO_GET of the own team
				// fills it again.
				biz.setTeamInfo(null);
			}
			action = ServiceReceiver.ACTION_CREATE_TEAM;
			break;
		case CmdCode.TEAM_JOIN:
			action = ServiceReceiver.ACTION_APPLY_JOIN_TEAM;
			break;
		case CmdCode.TEAM_INFO_GET:
			if (data != null) {
				TeamInfo info = new TeamInfo().read(data);
				// n is read as i16; zero or a negative count reads no members.
				int n = data.getShort();
				for (int i = 0; i < n; i++) {
					TeamMember member = new TeamMember().read(data);
					info.members.add(member);
					if (member.memberId == session.getUserId()) {
						// the own team: its role and name as the server has them now
						session.setTeamId(info.id);
						session.setTeamRole(member.getRole());
						session.setTeamName(info.getName());
					}
				}
				// Only the player's own team is cached; info of another team is not kept.
				if (info.id == session.getTeamId()) {
					biz.setTeamInfo(info);
				}
			} else if (result == 5) {
				// not (or no longer) in a team
				leaveTeam();
			}
			action = ServiceReceiver.ACTION_GET_TEAM_INFO;
			break;
		case CmdCode.TEAM_LIST_GET: {
			// A failed reply leaves TeamBiz's list as it was.
			List teams = new ArrayList();
			if (data != null) {
				int n = data.getShort();
				for (int i = 0; i < n; i++) {
					teams.add(new TeamInfo().read(data));
				}
				biz.setTeamList(teams);
			}
			action = ServiceReceiver.ACTION_GET_TEAM_LIST;
			break;
		}
		case CmdCode.TEAM_APPLYS_GET: {
			if (data != null) {
				List applys = new ArrayList();
				int n = data.getShort();
				for (int i = 0; i < n; i++) {
					applys.add(new TeamApply().read(data));
				}
				biz.setApplysList(applys);
			}
			action = ServiceReceiver.ACTION_GET_APPLY_LIST;
			break;
		}
		case CmdCode.TEAM_AGREE:
			if (data != null) {
				int userId = data.getInt();
				byte agree = data.get();
				int teamId = data.getInt();
				intent.putExtra(ServiceReceiver.EXTRA_ID, userId);
				// The same command is the leader's reply and the push to the applicant; the status
				// tells them apart.
				if (push) {
					// the applicant's answer
					if (agree == 1 && userId == session.getUserId()) {
						session.setTeamId(teamId);
						session.setTeamRole(4);
						biz.setTeamInfo(null);
					}
				} else {
					// Leader's side: the answered application leaves the cached list.
					removeApply(userId);
					biz.setTeamInfo(null);
				}
			}
			action = ServiceReceiver.ACTION_AGREE_JOIN_TEAM;
			break;
		case CmdCode.TEAM_APPOINT:
			// Appoint and kick are applied only as pushes; the reply to the sender carries just
			// the result code.
			if (push && result == 0) {
				MemberUpdatePara update = new MemberUpdatePara();
				// Parsed from the whole body, R included.
				update.parse(body);
				para = update;
				if (update.getMemberId() == session.getUserId()) {
					session.setTeamRole(update.getRole());
				}
				updateCachedMember(update);
			}
			action = ServiceReceiver.ACTION_APPOINT_MEMBER;
			break;
		case CmdCode.TEAM_KICK:
			if (push && result == 0) {
				MemberRemovedPara removed = new MemberRemovedPara();
				removed.parse(body);
				para = removed;
				// A kick of the player ends the membership; a kick of another only makes the cache
				// stale.
				if (removed.getMemberId() == session.getUserId()) {
					leaveTeam();
				} else {
					biz.setTeamInfo(null);
				}
			}
			action = ServiceReceiver.ACTION_TICK_OUT_TEAM;
			break;
		case CmdCode.TEAM_EXIT:
			if (result == 0) {
				leaveTeam();
			}
			action = ServiceReceiver.ACTION_EXIT_TEAM;
			break;
		case CmdCode.TEAM_DISMISS:
			if (result == 0) {
				leaveTeam();
			}
			action = ServiceReceiver.ACTION_DISMISS_TEAM;
			break;
		case CmdCode.TEAM_UPDATE:
			if (result == 0) {
				biz.setNeedReload(true);
				biz.setTeamInfo(null);
			}
			action = ServiceReceiver.ACTION_UPDATE_TEAM;
			break;
		case CmdCode.TEAM_DECLARATION:
			if (result == 0) {
				biz.setTeamInfo(null);
			}
			action = ServiceReceiver.ACTION_SET_DECLARATION;
			break;
		default:
			return false;
		}
		GLog.i(tag, 1, "reply " + command + " status=" + status + " result=" + result);
		// Every team command broadcasts, failures included.
		intent.setAction(action);
		broadcast(intent, result, command, para);
		return true;
	}

	/** The player is in no team any more. */
	private static void leaveTeam() {
		PlayerSession.getInstance().setTeamId(0);
		PlayerSession.getInstance().setTeamRole(0);
		PlayerSession.getInstance().setTeamName(null);
		TeamBiz.getInstance().setTeamInfo(null);
	}

	private static void removeApply(int userId) {
		List applys = TeamBiz.getInstance().getApplysList();
		if (applys == null) {
			return;
		}
		// Only the first application of that user is removed.
		for (int i = 0; i < applys.size(); i++) {
			if (((TeamApply) applys.get(i)).userId == userId) {
				applys.remove(i);
				break;
			}
		}
	}

	private static void updateCachedMember(MemberUpdatePara update) {
		TeamInfo info = TeamBiz.getInstance().getTeamInfo();
		if (info == null) {
			return;
		}
		for (Object o : info.members) {
			TeamMember member = (TeamMember) o;
			if (member.memberId == update.getMemberId()) {
				member.setRole(update.getRole());
			}
		}
	}

	private static void broadcast(Intent intent, short result, int command, BaseProtocolPara para) {
		Context context = MainApp.getContext();
		if (context == null) {
			return;
		}
		intent.setPackage(context.getPackageName());
		intent.putExtra(ServiceReceiver.EXTRA_RESULT_CODE, result);
		if (para != null) {
			// The push para travels in the request slot, with no sequence.
			MsgProxy proxy = new MsgProxy();
			proxy.setCommand(command);
			proxy.setRequestAndResponse(para, null);
			intent.putExtra(ServiceReceiver.EXTRA_PROXY, proxy);
		}
		context.sendBroadcast(intent);
	}
}
