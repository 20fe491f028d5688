// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.b.TeamAgreeBody;
import com.lc.duelking.net.protocol.para.b.TeamCreateBody;
import com.lc.duelking.net.protocol.para.b.TeamDeclarationBody;
import com.lc.duelking.net.protocol.para.b.TeamInfoBody;
import com.lc.duelking.net.protocol.para.b.TeamJoinBody;
import com.lc.duelking.net.protocol.para.b.TeamListBody;
import com.lc.duelking.net.protocol.para.push.MemberRemovedPara;
import com.lc.duelking.net.protocol.para.push.MemberUpdatePara;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.net.protocol.para.resp.TeamApply;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.net.protocol.para.resp.TeamMember;
import com.lc.duelking.util.ByteUtil;

/**
 * Stand-in game server (stands in for the real game server): teams. TEAM_CREATE (not in a team,
 * level >= 11, diamonds >= 2000: the team is created at level 1 with the icon the create body's
 * level byte carries, 2000 diamonds are taken, the creator is captain), TEAM_JOIN (an
 * application), TEAM_APPLYS_GET, TEAM_AGREE (captain or vice-captain; the applicant is pushed the
 * answer), TEAM_INFO_GET (the team and its members), TEAM_LIST_GET (ordered by points, from
 * pageIndex, pageSize teams), TEAM_APPOINT (captain; MemberUpdatePara pushed to every member),
 * TEAM_KICK (captain or vice-captain, a lower role; MemberRemovedPara pushed to the members and
 * the kicked player), TEAM_EXIT (not the captain; the others are pushed MemberRemovedPara),
 * TEAM_DISMISS (captain; each other member is pushed MemberRemovedPara), TEAM_UPDATE (next level
 * when members, total card power and total points reach the conditions TeamActivity shows),
 * TEAM_DECLARATION (captain or vice-captain). Body fields are read as named. Results: 1 bad
 * argument, 2 name taken, 3 conditions not met (level, diamonds, team full, upgrade), 4 no such
 * team/member/application, 5 not logged in, not in a team (or already in one) or not allowed.
 * New accounts may start with a higher level and more diamonds: -Dduelking.server.startLevel,
 * -Dduelking.server.startDiamonds (Account).
 */
public class TeamCommands {
	public static final int CREATE_LEVEL = 11;
	public static final int CREATE_MONEY = 2000;
	/** places of a team by level 1..4 */
	static final short[] SLOTS = { 0, 50, 100, 180, 250 };
	/** conditions of the next level by the current level 1..3: members, total card power, total points */
	static final int[][] UPGRADE = { null, { 50, 16000, 55000 }, { 100, 78000, 1600000 }, { 180, 180000, 3090000 } };

	/** the teams of each running server */
	private static final Map<ServerState, Teams> TEAMS = Collections.synchronizedMap(new WeakHashMap<ServerState, Teams>());
	private static final AtomicInteger pushSeq = new AtomicInteger(1);

	static class Team {
		int id;
		String name;
		short icon;
		int grade = 1;
		String notice = "";
		/** member uins in the order they joined (the captain first) */
		final List<Integer> members = new ArrayList<Integer>();
		/** applicant uin to the time of the application (seconds) */
		final Map<Integer, Integer> applys = new LinkedHashMap<Integer, Integer>();
	}

	static class Teams {
		final Map<Integer, Team> byId = new LinkedHashMap<Integer, Team>();
		int nextId = 1001;
	}

	public static void register(GameServer server) {
		int[] commands = { CmdCode.TEAM_CREATE, CmdCode.TEAM_JOIN, CmdCode.TEAM_APPLYS_GET, CmdCode.TEAM_AGREE,
				CmdCode.TEAM_INFO_GET, CmdCode.TEAM_LIST_GET, CmdCode.TEAM_APPOINT, CmdCode.TEAM_KICK,
				CmdCode.TEAM_EXIT, CmdCode.TEAM_DISMISS, CmdCode.TEAM_UPDATE, CmdCode.TEAM_DECLARATION };
		for (final int command : commands) {
			server.register(command, new CommandHandler() {
				public void handle(Request r) {
					Teams teams = teams(r.state());
					synchronized (teams) {
						TeamCommands.handle(r, teams, command);
					}
				}
			});
		}
	}

	static Teams teams(ServerState state) {
		synchronized (TEAMS) {
			Teams t = TEAMS.get(state);
			if (t == null) {
				t = new Teams();
				TEAMS.put(state, t);
			}
			return t;
		}
	}

	/** A reply or push whose fields after the result are given as bytes. */
	static class Body extends ResultResp {
		private final byte[] fields;

		Body(int result, byte[] fields) {
			super((short) result);
			this.fields = fields;
		}

		@Override
		protected byte[] encodeFields() {
			return fields;
		}
	}

	static void handle(Request r, Teams teams, int command) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		Account self = s.account;
		Team own = self.teamId == 0 ? null : teams.byId.get(self.teamId);
		switch (command) {
		case CmdCode.TEAM_CREATE:
			create(r, teams, self, TeamCreateBody.decode(r.body()));
			break;
		case CmdCode.TEAM_JOIN: {
			Team team = teams.byId.get(TeamJoinBody.decode(r.body()).getTeamId());
			if (own != null) {
				r.replyResult(5);
			} else if (team == null) {
				r.replyResult(4);
			} else if (team.members.size() >= SLOTS[team.grade]) {
				r.replyResult(3);
			} else {
				team.applys.put(self.uin, (int) (System.currentTimeMillis() / 1000));
				r.replyResult(0);
			}
			break;
		}
		case CmdCode.TEAM_APPLYS_GET: {
			if (own == null) {
				r.replyResult(5);
				return;
			}
			byte[] rows = new byte[0];
			short n = 0;
			for (Map.Entry<Integer, Integer> e : own.applys.entrySet()) {
				Account a = r.state().account(e.getKey());
				if (a == null) {
					continue;
				}
				TeamApply apply = new TeamApply();
				apply.userId = a.uin;
				apply.nickname = a.nickname;
				apply.level = a.level;
				apply.power = a.cardPower;
				apply.time = e.getValue();
				rows = ByteUtil.concat(rows, apply.encode());
				n++;
			}
			r.reply(new Body(0, ByteUtil.concat(ByteUtil.shortToBytes(n), rows)));
			break;
		}
		case CmdCode.TEAM_AGREE:
			agree(r, teams, self, own, TeamAgreeBody.decode(r.body()));
			break;
		case CmdCode.TEAM_INFO_GET: {
			int teamId = TeamInfoBody.decode(r.body()).getTeamId();
			Team team = teams.byId.get(teamId);
			if (team == null) {
				r.replyResult(self.teamId == 0 || self.teamId == teamId ? 5 : 4);
				return;
			}
			byte[] rows = new byte[0];
			for (Account m : members(r, team)) {
				TeamMember member = new TeamMember();
				member.memberId = m.uin;
				member.nickname = m.nickname;
				member.role = m.teamRole;
				member.level = m.level;
				member.power = m.cardPower;
				member.points = m.score;
				rows = ByteUtil.concat(rows, member.encode());
			}
			r.reply(new Body(0, ByteUtil.concat(info(r, team).encode(), ByteUtil.shortToBytes((short) team.members.size()),
					rows)));
			break;
		}
		case CmdCode.TEAM_LIST_GET:
			list(r, teams, TeamListBody.decode(r.body()));
			break;
		case CmdCode.TEAM_APPOINT: {
			MemberUpdatePara p = MemberUpdatePara.decode(r.body());
			Account member = r.state().account(p.getMemberId());
			if (own == null || self.teamRole != 1) {
				r.replyResult(5);
			} else if (member == null || member.teamId != own.id || member.uin == self.uin) {
				r.replyResult(4);
			} else if (p.getRole() < 2 || p.getRole() > 4) {
				r.replyResult(1);
			} else {
				member.teamRole = p.getRole();
				r.replyResult(0);
				MemberUpdatePara update = new MemberUpdatePara();
				update.setTeamId(own.id);
				update.setMemberId(member.uin);
				update.setRole(member.teamRole);
				pushAll(r, own.members, CmdCode.TEAM_APPOINT, update);
			}
			break;
		}
		case CmdCode.TEAM_KICK: {
			MemberRemovedPara p = MemberRemovedPara.decode(r.body());
			Account member = r.state().account(p.getMemberId());
			if (own == null || (self.teamRole != 1 && self.teamRole != 2)) {
				r.replyResult(5);
			} else if (member == null || member.teamId != own.id || member.uin == self.uin) {
				r.replyResult(4);
			} else if (member.teamRole <= self.teamRole) {
				r.replyResult(5);
			} else {
				r.replyResult(0);
				List<Integer> told = new ArrayList<Integer>(own.members);
				leave(own, member);
				pushAll(r, told, CmdCode.TEAM_KICK, removed(own, member));
			}
			break;
		}
		case CmdCode.TEAM_EXIT:
			if (own == null || self.teamRole == 1) {
				r.replyResult(5);
			} else {
				leave(own, self);
				r.replyResult(0);
				pushAll(r, own.members, CmdCode.TEAM_KICK, removed(own, self));
			}
			break;
		case CmdCode.TEAM_DISMISS:
			if (own == null || self.teamRole != 1) {
				r.replyResult(5);
			} else {
				List<Integer> members = new ArrayList<Integer>(own.members);
				for (Account m : members(r, own)) {
					leave(own, m);
				}
				teams.byId.remove(own.id);
				r.replyResult(0);
				for (Integer uin : members) {
					if (uin != self.uin) {
						MemberRemovedPara gone = new MemberRemovedPara();
						gone.setTeamId(own.id);
						gone.setMemberId(uin);
						push(r, uin, CmdCode.TEAM_KICK, gone);
					}
				}
			}
			break;
		case CmdCode.TEAM_UPDATE:
			update(r, own, self);
			break;
		case CmdCode.TEAM_DECLARATION: {
			TeamDeclarationBody p = TeamDeclarationBody.decode(r.body());
			if (own == null || (self.teamRole != 1 && self.teamRole != 2)) {
				r.replyResult(5);
			} else {
				own.notice = p.getDeclaration() == null ? "" : p.getDeclaration();
				r.replyResult(0);
			}
			break;
		}
		default:
			r.replyResult(-1);
		}
	}

	static void create(Request r, Teams teams, Account self, TeamCreateBody p) {
		String name = p.getName() == null ? "" : p.getName().trim();
		if (self.teamId != 0) {
			r.replyResult(5);
			return;
		}
		if (self.level < CREATE_LEVEL || self.diamonds < CREATE_MONEY) {
			r.replyResult(3);
			return;
		}
		if (name.length() == 0) {
			r.replyResult(1);
			return;
		}
		for (Team t : teams.byId.values()) {
			if (t.name.equals(name)) {
				r.replyResult(2);
				return;
			}
		}
		Team team = new Team();
		team.id = teams.nextId++;
		team.name = name;
		// the create body has no icon field: its level byte carries the chosen icon (0..30)
		team.icon = (short) (p.getTeamLevel() >= 0 && p.getTeamLevel() <= 30 ? p.getTeamLevel() : 0);
		team.members.add(self.uin);
		teams.byId.put(team.id, team);
		for (Team t : teams.byId.values()) {
			t.applys.remove(self.uin);
		}
		self.diamonds -= CREATE_MONEY;
		self.teamId = team.id;
		self.teamRole = 1;
		self.teamName = name;
		r.reply(new Body(0, ByteUtil.intToBytes(team.id)));
	}

	/** Reply and push to the applicant: R, i32 userId, i8 agree, i32 teamId. */
	static void agree(Request r, Teams teams, Account self, Team own, TeamAgreeBody p) {
		if (own == null || (self.teamRole != 1 && self.teamRole != 2)) {
			r.replyResult(5);
			return;
		}
		Account applicant = r.state().account(p.getUserId());
		if (applicant == null || own.applys.remove(applicant.uin) == null) {
			r.replyResult(4);
			return;
		}
		byte agree = p.getAgree() == 1 ? (byte) 1 : (byte) 2;
		if (agree == 1) {
			if (applicant.teamId != 0) {
				r.replyResult(5);
				return;
			}
			if (own.members.size() >= SLOTS[own.grade]) {
				r.replyResult(3);
				return;
			}
			own.members.add(applicant.uin);
			applicant.teamId = own.id;
			applicant.teamRole = 4;
			applicant.teamName = own.name;
			for (Team t : teams.byId.values()) {
				t.applys.remove(applicant.uin);
			}
		}
		byte[] fields = ByteUtil.concat(ByteUtil.intToBytes(applicant.uin), new byte[] { agree },
				ByteUtil.intToBytes(own.id));
		r.reply(new Body(0, fields));
		send(r, applicant.uin, CmdCode.TEAM_AGREE, new Body(0, fields));
	}

	static void list(Request r, Teams teams, TeamListBody p) {
		List<Team> all = new ArrayList<Team>(teams.byId.values());
		final Map<Integer, Integer> points = new LinkedHashMap<Integer, Integer>();
		for (Team t : all) {
			points.put(t.id, info(r, t).getPoints());
		}
		Collections.sort(all, new Comparator<Team>() {
			public int compare(Team a, Team b) {
				int c = points.get(b.id).compareTo(points.get(a.id));
				return c != 0 ? c : a.id - b.id;
			}
		});
		int from = Math.max(0, p.getPageIndex());
		int size = p.getPageSize() <= 0 ? 20 : Math.min(100, p.getPageSize());
		byte[] rows = new byte[0];
		short n = 0;
		for (int i = from; i < all.size() && n < size; i++) {
			rows = ByteUtil.concat(rows, info(r, all.get(i)).encode());
			n++;
		}
		r.reply(new Body(0, ByteUtil.concat(ByteUtil.shortToBytes(n), rows)));
	}

	/** R, i8 the new level; 3 when the conditions of the next level are not met. */
	static void update(Request r, Team own, Account self) {
		if (own == null || (self.teamRole != 1 && self.teamRole != 2)) {
			r.replyResult(5);
			return;
		}
		if (own.grade >= 4) {
			r.replyResult(3);
			return;
		}
		TeamInfo info = info(r, own);
		int[] need = UPGRADE[own.grade];
		if (info.memberCount < need[0] || info.getTotalCardPower() < need[1] || info.getPoints() < need[2]) {
			r.replyResult(3);
			return;
		}
		own.grade++;
		r.reply(new Body(0, new byte[] { (byte) own.grade }));
	}

	static TeamInfo info(Request r, Team team) {
		TeamInfo info = new TeamInfo();
		info.id = team.id;
		info.name = team.name;
		info.icon = team.icon;
		info.grade = team.grade;
		info.notice = team.notice;
		info.memberCount = team.members.size();
		info.slot = SLOTS[team.grade];
		for (Account m : members(r, team)) {
			if (m.teamRole == 1) {
				info.nickname = m.nickname;
			}
			info.totalBattlePoints += m.score;
			info.totalCardPower += m.cardPower;
		}
		return info;
	}

	/** The members, the captain first, then by role, each role in the order they joined. */
	static List<Account> members(Request r, Team team) {
		List<Account> list = new ArrayList<Account>();
		for (int role = 1; role <= 4; role++) {
			for (Integer uin : team.members) {
				Account a = r.state().account(uin);
				if (a != null && (a.teamRole == role || (role == 4 && (a.teamRole < 1 || a.teamRole > 4)))) {
					list.add(a);
				}
			}
		}
		return list;
	}

	static void leave(Team team, Account a) {
		team.members.remove((Integer) a.uin);
		a.teamId = 0;
		a.teamRole = 0;
		a.teamName = "";
	}

	static MemberRemovedPara removed(Team team, Account a) {
		MemberRemovedPara p = new MemberRemovedPara();
		p.setTeamId(team.id);
		p.setMemberId(a.uin);
		return p;
	}

	static void pushAll(Request r, List<Integer> uins, int command, BaseProtocolPara para) {
		for (Integer uin : new ArrayList<Integer>(uins)) {
			push(r, uin, command, para);
		}
	}

	/** A push (status 2): R then the para's fields. */
	static void push(Request r, int uin, int command, BaseProtocolPara para) {
		send(r, uin, command, new Body(0, para.encode()));
	}

	static void send(Request r, int uin, int command, ResultResp body) {
		Session s = r.state().session(uin);
		if (s != null && s.connection != null) {
			s.connection.send(new PacketMessage(command, pushSeq.getAndIncrement(), PacketMessage.STATUS_PUSH,
					body.encode()));
		}
	}
}
