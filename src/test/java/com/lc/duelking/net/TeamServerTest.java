package com.lc.duelking.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.net.BindException;
import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.b.TeamAgreeBody;
import com.lc.duelking.net.protocol.para.b.TeamCreateBody;
import com.lc.duelking.net.protocol.para.b.TeamDeclarationBody;
import com.lc.duelking.net.protocol.para.b.TeamDismissBody;
import com.lc.duelking.net.protocol.para.b.TeamExitBody;
import com.lc.duelking.net.protocol.para.b.TeamInfoBody;
import com.lc.duelking.net.protocol.para.b.TeamJoinBody;
import com.lc.duelking.net.protocol.para.b.TeamListBody;
import com.lc.duelking.net.protocol.para.push.MemberRemovedPara;
import com.lc.duelking.net.protocol.para.push.MemberUpdatePara;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.net.protocol.para.resp.TeamApply;
import com.lc.duelking.net.protocol.para.resp.TeamInfo;
import com.lc.duelking.net.protocol.para.resp.TeamMember;

import server.GameServer;

/**
 * The stand-in server's teams, spoken for over raw sockets in the client's frames (the team
 * bodies' encode, the server's replies and pushes read with the client's parsers): create (and a
 * refusal below level 11), list, apply, agree, members, appoint with its push, quit with its
 * push, disband.
 */
public class TeamServerTest {
	private GameServer server;

	@Before
	public void start() throws Exception {
		// Up to 51 tries 200 ms apart (about 10 s of waiting); on the 51st BindException the test
		// fails with it.
		for (int i = 0;; i++) {
			server = new GameServer();
			server.setLogging(false);
			try {
				server.start();
				return;
			} catch (BindException e) {
				// another test holds the port for a moment
				server.stop();
				// The half-started server is stopped first, so the next try starts from a fresh
				// GameServer.
				if (i == 50) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	@After
	public void stop() {
		server.stop();
		// Cleared after each test so later players start at the server's default level and
		// diamonds.
		System.clearProperty("duelking.server.startLevel");
		System.clearProperty("duelking.server.startDiamonds");
	}

	/** A player's connection: frames read by a thread, taken out by command and status (also used by the team screen tests). */
	/** RoomServerTest's protocol-level player on the app's server, with the team calls. */
	public static class Player extends RoomServerTest.Player {

		public Player(String name) throws Exception {
			super(name, GameServer.PORT);
		}

		public PacketMessage push(int command) throws InterruptedException {
			// Waits up to 3000 ms for a push of this command; none fails the test.
			PacketMessage p = take(command, PacketMessage.STATUS_PUSH, 3000);
			assertNotNull("push " + command, p);
			return p;
		}

		/** Sends and gives the reply body after the result; asserts the result. */
		public ByteBuffer call(short command, BaseProtocolPara body, int result) throws Exception {
			send(command, body);
			byte[] reply = reply(command).body;
			ResultResp r = new ResultResp();
			r.parse(reply);
			assertEquals("result of " + command, result, r.getResultCode());
			// The reply starts with the 4-byte result code; the buffer holds only what follows it.
			// A reply shorter than 4 bytes makes this throw.
			return ByteBuffer.wrap(reply, 4, reply.length - 4);
		}

		public TeamInfo info(int teamId) throws Exception {
			TeamInfoBody body = new TeamInfoBody();
			body.setTeamId(teamId);
			ByteBuffer b = call(CmdCode.TEAM_INFO_GET, body, 0);
			TeamInfo info = new TeamInfo().read(b);
			// After the team's fields comes a short member count, then that many members.
			int n = b.getShort();
			for (int i = 0; i < n; i++) {
				info.members.add(new TeamMember().read(b));
			}
			return info;
		}

		public void close() throws IOException {
			socket.close();
		}
	}

	private static TeamCreateBody create(String name, int icon) {
		TeamCreateBody body = new TeamCreateBody();
		body.setMoney(0);
		body.setTeamLevel((byte) icon);
		body.setName(name);
		return body;
	}

	@Test
	public void createListApplyAgreeAppointQuitDisband() throws Exception {
		// Connected before the properties below are set, so this player has the default level
		// (under 11) and 100 diamonds.
		Player low = new Player("teamlow01");
		// Read when a player's account is made, so only a and b start at level 11 with 5000
		// diamonds.
		System.setProperty("duelking.server.startLevel", "11");
		System.setProperty("duelking.server.startDiamonds", "5000");
		Player a = new Player("teamcap01");
		Player b = new Player("teammem01");

		// below level 11: refused, nothing taken
		low.call(CmdCode.TEAM_CREATE, create("低级战队", 1), 3);
		// The refusal (result 3) leaves the 100 diamonds untouched.
		assertEquals(100, server.state().account(low.uin).diamonds);

		int teamId = a.call(CmdCode.TEAM_CREATE, create("龙之队", 7), 0).getInt();
		// Creating costs 2000: 5000 − 2000 = 3000.
		assertEquals(3000, server.state().account(a.uin).diamonds);
		// Role 1 is the captain.
		assertEquals(1, server.state().account(a.uin).teamRole);
		// A captain already in a team is refused with 5; a taken name is refused with 2.
		a.call(CmdCode.TEAM_CREATE, create("第二队", 1), 5);
		b.call(CmdCode.TEAM_CREATE, create("龙之队", 1), 2);

		// B finds the team in the list and applies
		TeamListBody page = new TeamListBody();
		page.setPageIndex(0);
		page.setPageSize((short) 20);
		ByteBuffer list = b.call(CmdCode.TEAM_LIST_GET, page, 0);
		// The list page starts with a short team count.
		assertEquals(1, list.getShort());
		TeamInfo listed = new TeamInfo().read(list);
		assertEquals(teamId, listed.getTeamId());
		assertEquals("龙之队", listed.getName());
		assertEquals(7, listed.getIcon());
		assertEquals("teamcap01", listed.getNickname());
		TeamJoinBody join = new TeamJoinBody();
		join.setTeamId(teamId);
		b.call(CmdCode.TEAM_JOIN, join, 0);

		// A sees the application and agrees; B is told
		ByteBuffer applys = a.call(CmdCode.TEAM_APPLYS_GET, null, 0);
		// The applications start with a short count.
		assertEquals(1, applys.getShort());
		assertEquals(b.uin, new TeamApply().read(applys).userId);
		TeamAgreeBody agree = new TeamAgreeBody();
		agree.setAgree((byte) 1);
		agree.setTeamId(teamId);
		agree.setUserId(b.uin);
		ByteBuffer agreed = a.call(CmdCode.TEAM_AGREE, agree, 0);
		assertEquals(b.uin, agreed.getInt());
		// The push skips its 4-byte result and reads 9 bytes: int user id, byte agree flag, int
		// team id.
		ByteBuffer told = ByteBuffer.wrap(b.push(CmdCode.TEAM_AGREE).body, 4, 9);
		assertEquals(b.uin, told.getInt());
		assertEquals(1, told.get());
		assertEquals(teamId, told.getInt());

		// both see two members
		assertEquals(2, a.info(teamId).members.size());
		TeamInfo seen = b.info(teamId);
		assertEquals(2, seen.memberCount);
		// The captain comes first; a new member has role 4.
		assertEquals(a.uin, ((TeamMember) seen.members.get(0)).memberId);
		assertEquals(4, ((TeamMember) seen.members.get(1)).getRole());

		// A appoints B vice-captain: every member is pushed the change
		MemberUpdatePara appoint = new MemberUpdatePara();
		appoint.setMemberId(b.uin);
		appoint.setRole((byte) 2);
		appoint.setTeamId(teamId);
		a.call(CmdCode.TEAM_APPOINT, appoint, 0);
		MemberUpdatePara update = new MemberUpdatePara();
		update.parse(b.push(CmdCode.TEAM_APPOINT).body);
		assertEquals(b.uin, update.getMemberId());
		assertEquals(2, update.getRole());
		// The captain gets the appointment push too.
		assertNotNull(a.push(CmdCode.TEAM_APPOINT));

		// the vice-captain may set the declaration; a member may not upgrade a small team
		TeamDeclarationBody declaration = new TeamDeclarationBody();
		declaration.setTeamId(teamId);
		declaration.setLevel(1);
		declaration.setDeclaration("欢迎加入");
		b.call(CmdCode.TEAM_DECLARATION, declaration, 0);
		assertEquals("欢迎加入", a.info(teamId).getNotice());
		// A member asking to upgrade is refused with 3.
		b.call(CmdCode.TEAM_UPDATE, null, 3);

		// B quits: A is pushed the removal; the captain cannot quit
		TeamExitBody exit = new TeamExitBody();
		exit.setTeamId(teamId);
		// The captain may not quit (5); only disband ends the team for the captain.
		a.call(CmdCode.TEAM_EXIT, exit, 5);
		b.call(CmdCode.TEAM_EXIT, exit, 0);
		MemberRemovedPara removed = new MemberRemovedPara();
		// B's quit reaches A as a TEAM_KICK push carrying B's id.
		removed.parse(a.push(CmdCode.TEAM_KICK).body);
		assertEquals(b.uin, removed.getMemberId());
		assertEquals(0, server.state().account(b.uin).teamId);
		assertEquals(1, a.info(teamId).members.size());

		// A disbands
		TeamDismissBody dismiss = new TeamDismissBody();
		dismiss.setTeamId(teamId);
		dismiss.setUserId(a.uin);
		a.call(CmdCode.TEAM_DISMISS, dismiss, 0);
		assertEquals(0, server.state().account(a.uin).teamId);
		TeamInfoBody gone = new TeamInfoBody();
		gone.setTeamId(teamId);
		// A disbanded team is no longer found (5), and the list is empty again.
		a.call(CmdCode.TEAM_INFO_GET, gone, 5);
		assertEquals(0, a.call(CmdCode.TEAM_LIST_GET, page, 0).getShort());
		// B left before the disband, so B gets no removal push; 100 ms is enough to see none.
		assertNull(b.take(CmdCode.TEAM_KICK, PacketMessage.STATUS_PUSH, 100));

		low.close();
		a.close();
		b.close();
	}
}
