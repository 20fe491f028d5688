package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.BindException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatMessage;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.TeamServerTest.Player;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.net.protocol.para.b.TeamAgreeBody;
import com.lc.duelking.net.protocol.para.b.TeamCreateBody;
import com.lc.duelking.net.protocol.para.b.TeamJoinBody;
import com.lc.duelking.net.protocol.para.push.MemberRemovedPara;
import com.lc.duelking.net.protocol.para.push.MemberUpdatePara;
import com.lc.duelking.net.protocol.para.resp.TeamMember;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import server.GameServer;

/**
 * The team screens through the app against stubs/server, the other player spoken for at the
 * protocol level (TeamServerTest.Player): the captain's jobs (create, agree, members, appoint,
 * disband, reading team chat), the member's jobs (list, apply, the appointment seen at once,
 * quit), the refusal below level 11, and the team debug screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {
	/**
	 * Stays null when a server was already listening on the port, so stopServer then stops
	 * nothing.
	 */
	private static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Points MsgService at the local server before anything connects.
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		// Loops until something listens on GameServer.PORT, either this server or one another test
		// already started. A BindException stops this attempt, sleeps 200 ms and retries. The 51st
		// failure rethrows, after about ten seconds of waiting.
		for (int i = 0; !GameServer.isRunning(GameServer.PORT); i++) {
			server = new GameServer();
			server.setLogging(false);
			try {
				server.start();
			} catch (BindException e) {
				// another test holds the port for a moment
				server.stop();
				// Nulled so stopServer does not stop a server that never bound.
				server = null;
				if (i == 50) {
					throw e;
				}
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Collects the current account's broadcasts; replaced by each signUp.
	 */
	private MallServerSupport.Recorder recorder;

	@Before
	public void noGuide() {
		// Moves the guide to step 99, hides it and drops TeamBiz's cached team, list and
		// applications, so no screen starts from an earlier test's state.
		BaseActivity.guideStep = 99;
		BaseActivity.guideShowing = false;
		TeamBiz.getInstance().setTeamInfo(null);
		TeamBiz.getInstance().setTeamList(null);
		TeamBiz.getInstance().setApplysList(null);
	}

	@After
	public void logout() throws Exception {
		// Clears the start properties in case a test failed between setting and clearing them. It
		// then logs out and sends MsgService message 3. The 200 ms sleep gives that time to go out
		// before the next test connects.
		System.clearProperty("duelking.server.startLevel");
		System.clearProperty("duelking.server.startDiamonds");
		UserBiz.getInstance().requestLogout();
		MsgService.getInstance().sendMessage(3, null);
		Thread.sleep(200);
		BaseActivity.guideStep = 0;
	}

	/**
	 * Lets background threads run 30 ms of real time, then moves the main looper 30 ms forward so
	 * their posted callbacks run.
	 */
	private static void idle() throws InterruptedException {
		Thread.sleep(30);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
	}

	/**
	 * Checks the condition up to 150 times, each after an idle, so at least 4.5 seconds of real
	 * sleep. On timeout the error names what was awaited and the latest toast text.
	 */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150; i++) {
			idle();
			if (condition.call()) {
				return;
			}
		}
		throw new AssertionError("no " + what + ", last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Removes the first recorded broadcast whose code equals what and returns its second value,
	 * the result code callers compare with 0 or 3. Removing it means a later await for the same
	 * code only matches a newer broadcast.
	 */
	private int await(final int what) throws Exception {
		// A one-element array, because the anonymous Callable can only write through a final
		// captured reference.
		final int[] result = new int[1];
		waitFor("message " + what, new Callable<Boolean>() {
			public Boolean call() {
				for (int k = 0; k < recorder.seen.size(); k++) {
					if (recorder.seen.get(k)[0] == what) {
						result[0] = recorder.seen.remove(k)[1];
						return true;
					}
				}
				return false;
			}
		});
		return result[0];
	}

	/** Connects the app, registers a new account and reads its detail (level, diamonds, team). */
	private void signUp(String name, boolean startHigh) throws Exception {
		// With startHigh the account starts at level 11 with 5000 diamonds. The properties are set
		// only around registration and the detail read, so later accounts start normally.
		if (startHigh) {
			System.setProperty("duelking.server.startLevel", "11");
			System.setProperty("duelking.server.startDiamonds", "5000");
		}
		recorder = new MallServerSupport.Recorder();
		// Registered before connecting, so no broadcast from the registration is missed.
		MainApp.broadcastService.register("TeamScreensTest", recorder);
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "secret01");
		assertEquals(0, await(ServiceReceiver.REGIST));
		UserBiz.getInstance().requestGetUserDetail();
		assertEquals(0, await(ServiceReceiver.USER_DETAIL));
		System.clearProperty("duelking.server.startLevel");
		System.clearProperty("duelking.server.startDiamonds");
	}

	private static String unique(String prefix) {
		// Appends nanoTime modulo 100000, so accounts and teams from earlier runs against the same
		// server are unlikely to share a name.
		return prefix + (System.nanoTime() % 100000);
	}

	/**
	 * Makes a protocol-level player at level 11 with 5000 diamonds; the finally block clears the
	 * properties even if registration throws.
	 */
	private static Player highPlayer(String name) throws Exception {
		System.setProperty("duelking.server.startLevel", "11");
		System.setProperty("duelking.server.startDiamonds", "5000");
		try {
			return new Player(name);
		} finally {
			System.clearProperty("duelking.server.startLevel");
			System.clearProperty("duelking.server.startDiamonds");
		}
	}

	/**
	 * Turns a missing dialog, or a non-alert one, into an assertion failure instead of a
	 * ClassCastException.
	 */
	private static AlertDialog latestAlert() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("an alert dialog", d instanceof AlertDialog);
		return (AlertDialog) d;
	}

	/**
	 * which is a DialogInterface button constant such as BUTTON_POSITIVE; the idle lets the
	 * click's handler run.
	 */
	private static void clickDialog(AlertDialog dialog, int which) throws InterruptedException {
		dialog.getButton(which).performClick();
		idle();
	}

	/**
	 * Linear search of the screen's member list by member id; null when no row has that id.
	 */
	private static TeamMember member(TeamMemberListActivity list, int uin) {
		for (Object o : list.members) {
			if (((TeamMember) o).memberId == uin) {
				return (TeamMember) o;
			}
		}
		return null;
	}

	@Test
	public void captainCreatesAgreesAppointsAndDisbands() throws Exception {
		// The high start gives level 11, which the app requires before opening the create screen.
		signUp(unique("tcap"), true);
		final PlayerSession session = PlayerSession.getInstance();
		assertEquals(11, session.getLevel());
		assertEquals(0, session.getTeamId());

		// no team: the join screen; create opens the create screen
		ActivityController<TeamActivity> teamScreen = Robolectric.buildActivity(TeamActivity.class).setup();
		TeamActivity team = teamScreen.get();
		// Without a team the screen shows the team_list view; the test later tells the join layout
		// from the team layout by whether that view exists.
		assertNotNull(team.findViewById(R.id.team_list));
		team.findViewById(R.id.btn_team_create).performClick();
		Intent next = shadowOf(team).getNextStartedActivity();
		assertEquals(TeamCreateActivity.class.getName(), next.getComponent().getClassName());

		teamScreen.pause();
		ActivityController<TeamCreateActivity> createScreen = Robolectric.buildActivity(TeamCreateActivity.class, next)
				.setup();
		final TeamCreateActivity create = createScreen.get();
		final String teamName = unique("龙");
		((EditText) create.findViewById(R.id.team_create_name)).setText(teamName);
		android.widget.GridView grid = (android.widget.GridView) create.findViewById(R.id.team_create_icons);
		// 31 icons are offered. Clicking item 5 must make 5 the selected icon and later the team's
		// icon.
		assertEquals(31, grid.getAdapter().getCount());
		grid.performItemClick(null, 5, 5);
		assertEquals(5, create.selectedIcon);
		create.findViewById(R.id.chat_team_create_button).performClick();
		// The create screen finishes itself only after creation succeeds; the result is then read
		// from PlayerSession and TeamBiz.
		waitFor("the create screen to close", new Callable<Boolean>() {
			public Boolean call() {
				return create.isFinishing();
			}
		});
		final int teamId = session.getTeamId();
		assertTrue(teamId != 0);
		// The creator gets role 1, the captain's role that the members intent also passes as
		// TEAM_ROLE. Creating cost 2000 of the 5000 start diamonds, leaving 3000.
		assertEquals(1, session.getTeamRole());
		assertEquals(3000, session.getCardDiamonds());
		assertEquals(teamName, TeamBiz.getInstance().getTeamInfo().getName());
		assertEquals(5, TeamBiz.getInstance().getTeamInfo().getIcon());

		// B finds the team and applies
		Player b = new Player(unique("tmem"));
		// B applies over its own connection, straight to the server, so the captain's apply list
		// has one entry.
		TeamJoinBody join = new TeamJoinBody();
		join.setTeamId(teamId);
		b.call(CmdCode.TEAM_JOIN, join, 0);

		// back on the team screen, it shows the team; the applications open the apply list
		createScreen.pause().stop().destroy();
		// The create screen is torn down fully before the team screen resumes and shows the new
		// team.
		teamScreen.resume();
		assertNotNull(team.findViewById(R.id.team_name));
		final TeamActivity shown = team;
		waitFor("the team info", new Callable<Boolean>() {
			public Boolean call() {
				return teamName.equals(((android.widget.TextView) shown.findViewById(R.id.team_name)).getText()
						.toString());
			}
		});
		team.findViewById(R.id.team_applys).performClick();
		next = null;
		// The apply list may be started only after a server round trip, so the started intent is
		// polled up to 150 idles.
		for (int i = 0; i < 150 && next == null; i++) {
			idle();
			next = shadowOf(team).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(TeamMemberListActivity.class.getName(), next.getComponent().getClassName());
		// list_type 1 opens the applications; list_type 2 below opens the members.
		assertEquals(1, next.getIntExtra("list_type", 0));
		teamScreen.pause();
		ActivityController<TeamMemberListActivity> applysScreen = Robolectric.buildActivity(TeamMemberListActivity.class,
				next).setup();
		TeamMemberListActivity applys = applysScreen.get();
		assertEquals(1, applys.memberAdapter.getCount());
		applys.memberListView.performItemClick(null, 0, 0);
		// Confirming on the single application agrees to it, which reaches B as a TEAM_AGREE push.
		clickDialog(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		PacketMessage agreed = b.push(CmdCode.TEAM_AGREE);
		// The team id is read as a big-endian int from bytes 9 to 12 of the push body.
		assertEquals(teamId, ByteBuffer.wrap(agreed.body, 9, 4).getInt());
		final TeamMemberListActivity applyList = applys;
		waitFor("the application to go", new Callable<Boolean>() {
			public Boolean call() {
				return applyList.memberAdapter.getCount() == 0;
			}
		});

		// back, then the members: both see two members
		applysScreen.pause().stop().destroy();
		teamScreen.resume();
		team.findViewById(R.id.members_button).performClick();
		Intent members = shadowOf(team).getNextStartedActivity();
		assertEquals(2, members.getIntExtra("list_type", 0));
		assertEquals(1, members.getIntExtra("TEAM_ROLE", 0));
		teamScreen.pause();
		ActivityController<TeamMemberListActivity> listScreen = Robolectric.buildActivity(TeamMemberListActivity.class,
				members).setup();
		final TeamMemberListActivity list = listScreen.get();
		waitFor("two members", new Callable<Boolean>() {
			public Boolean call() {
				return list.members.size() == 2;
			}
		});
		// B's own team-info request sees the same two members.
		assertEquals(2, b.info(teamId).members.size());

		// A appoints B vice-captain: B is pushed the change, A's list changes
		final int bUin = b.uin;
		// Clicking B's row and confirming is the appointment. B's push must name B with role 2,
		// the vice-captain role, and A's list must show the same.
		list.memberListView.performItemClick(null, list.members.indexOf(member(list, bUin)), 0);
		clickDialog(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		MemberUpdatePara update = new MemberUpdatePara();
		update.parse(b.push(CmdCode.TEAM_APPOINT).body);
		assertEquals(bUin, update.getMemberId());
		assertEquals(2, update.getRole());
		waitFor("B shown as vice-captain", new Callable<Boolean>() {
			public Boolean call() {
				return member(list, bUin).getRole() == 2;
			}
		});

		// B quits: A's list loses B at once
		b.call(CmdCode.TEAM_EXIT, join, 0);
		// B left by sending the same join body, which carries the team id; A's list must drop B
		// without being reopened.
		waitFor("one member left", new Callable<Boolean>() {
			public Boolean call() {
				return list.members.size() == 1;
			}
		});

		// A disbands from the team screen
		listScreen.pause().stop().destroy();
		teamScreen.resume();
		// For the captain the quit button disbands the team; afterwards the screen falls back to
		// the join layout and the session's team id is 0.
		team.findViewById(R.id.team_quit).performClick();
		clickDialog(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		final TeamActivity disbanding = team;
		waitFor("the join screen again", new Callable<Boolean>() {
			public Boolean call() {
				return disbanding.findViewById(R.id.team_list) != null;
			}
		});
		assertEquals(0, session.getTeamId());
		b.close();
	}

	@Test
	public void memberAppliesFromTheListSeesTheAppointmentAtOnceAndQuits() throws Exception {
		// A (protocol) has a team
		Player a = highPlayer(unique("tcap"));
		// A creates the team over the protocol; the first int of the reply is the new team id.
		TeamCreateBody body = new TeamCreateBody();
		final String teamName = unique("虎");
		body.setTeamLevel((byte) 3);
		body.setName(teamName);
		final int teamId = a.call(CmdCode.TEAM_CREATE, body, 0).getInt();

		// B, the app's account, starts at the normal level.
		signUp(unique("tmem"), false);
		final PlayerSession session = PlayerSession.getInstance();
		ActivityController<TeamActivity> teamScreen = Robolectric.buildActivity(TeamActivity.class).setup();
		final TeamActivity team = teamScreen.get();
		team.findViewById(R.id.team_list).performClick();
		Intent next = shadowOf(team).getNextStartedActivity();
		assertEquals(TeamListActivity.class.getName(), next.getComponent().getClassName());
		teamScreen.pause();
		ActivityController<TeamListActivity> listOfTeams = Robolectric.buildActivity(TeamListActivity.class, next).setup();
		final TeamListActivity teams = listOfTeams.get();
		waitFor("the team in the list", new Callable<Boolean>() {
			public Boolean call() {
				return teams.teamList.size() > 0;
			}
		});
		// Looks for A's team among all listed teams, since teams from other runs share the list.
		int position = -1;
		for (int i = 0; i < teams.teamList.size(); i++) {
			if (((com.lc.duelking.net.protocol.para.resp.TeamInfo) teams.teamList.get(i)).getTeamId() == teamId) {
				position = i;
			}
		}
		assertTrue(position >= 0);
		teams.teamListView.performItemClick(null, position, position);
		clickDialog(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		// Confirming the dialog sends the application; the server's result must be 0.
		assertEquals(0, await(ServiceReceiver.APPLY_JOIN_TEAM));

		// back on the team screen; A agrees: B's session and team screen follow at once
		listOfTeams.pause().stop().destroy();
		teamScreen.resume();
		TeamAgreeBody agree = new TeamAgreeBody();
		agree.setAgree((byte) 1);
		agree.setTeamId(teamId);
		agree.setUserId(session.getUserId());
		a.call(CmdCode.TEAM_AGREE, agree, 0);
		// A agrees over the protocol. B's team screen must switch to the team layout from the push
		// alone, with B's session then holding the team.
		waitFor("the team screen", new Callable<Boolean>() {
			public Boolean call() {
				return team.findViewById(R.id.team_name) != null;
			}
		});
		assertEquals(teamId, session.getTeamId());
		// Role 4 is the plain member's role, against 1 for the captain and 2 for the vice-captain.
		assertEquals(4, session.getTeamRole());

		// B's member list: two members; A appoints B and B's list changes at once
		team.findViewById(R.id.members_button).performClick();
		Intent members = shadowOf(team).getNextStartedActivity();
		assertEquals(4, members.getIntExtra("TEAM_ROLE", 0));
		teamScreen.pause();
		ActivityController<TeamMemberListActivity> listScreen = Robolectric.buildActivity(TeamMemberListActivity.class,
				members).setup();
		final TeamMemberListActivity list = listScreen.get();
		waitFor("two members", new Callable<Boolean>() {
			public Boolean call() {
				return list.members.size() == 2;
			}
		});
		final int self = session.getUserId();
		assertEquals(4, member(list, self).getRole());
		// A appoints B by request. B's open list and B's session must both take role 2 from the
		// resulting push.
		MemberUpdatePara appoint = new MemberUpdatePara();
		appoint.setMemberId(self);
		appoint.setRole((byte) 2);
		appoint.setTeamId(teamId);
		a.call(CmdCode.TEAM_APPOINT, appoint, 0);
		waitFor("the new role in the list", new Callable<Boolean>() {
			public Boolean call() {
				return member(list, self).getRole() == 2;
			}
		});
		assertEquals(2, session.getTeamRole());

		// back; B quits from the team screen
		listScreen.pause().stop().destroy();
		teamScreen.resume();
		final TeamActivity again = team;
		again.findViewById(R.id.team_quit).performClick();
		AlertDialog quit = latestAlert();
		clickDialog(quit, DialogInterface.BUTTON_POSITIVE);
		waitFor("the join screen again", new Callable<Boolean>() {
			public Boolean call() {
				return again.findViewById(R.id.team_list) != null;
			}
		});
		assertEquals(0, session.getTeamId());
		MemberRemovedPara removed = new MemberRemovedPara();
		// A learns of B's leaving through a TEAM_KICK push whose member id is B.
		removed.parse(a.push(CmdCode.TEAM_KICK).body);
		assertEquals(self, removed.getMemberId());
		a.close();
	}

	@Test
	public void aPlayerBelowLevelElevenIsRefusedCreation() throws Exception {
		// The normal start leaves the level under 11.
		signUp(unique("tlow"), false);
		assertTrue(PlayerSession.getInstance().getLevel() < 11);
		TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
		team.findViewById(R.id.btn_team_create).performClick();
		// The app refuses locally: no create screen starts, only a hint dialog is shown.
		assertNull(shadowOf(team).getNextStartedActivity());
		AlertDialog hint = latestAlert();
		assertTrue(hint.isShowing());
		clickDialog(hint, DialogInterface.BUTTON_POSITIVE);
		// the server refuses as well
		TeamBiz.getInstance().requestCreateTeam(PlayerSession.getInstance().getUserId(), (byte) 0, "低级战队");
		// Sent directly, bypassing the screen, the create request gets result 3 from the server
		// and no team.
		assertEquals(3, await(ServiceReceiver.CREATE_TEAM));
		assertEquals(0, PlayerSession.getInstance().getTeamId());
	}

	@Test
	public void theDebugScreenSendsItsRequests() throws Exception {
		signUp(unique("tdbg"), true);
		// Each numbered debug button sends one request built from the input text, and the awaited
		// result shows what the server answered. The update request from button 8 ends with 3
		// here.
		TeamTestActivity debug = Robolectric.buildActivity(TeamTestActivity.class).setup().get();
		EditText input = (EditText) debug.findViewById(R.id.activity_team_debug_input);
		input.setText(unique("测试队"));
		debug.findViewById(R.id.activity_team_debug_1).performClick();
		assertEquals(0, await(ServiceReceiver.CREATE_TEAM));
		int teamId = PlayerSession.getInstance().getTeamId();
		assertTrue(teamId != 0);
		input.setText(String.valueOf(teamId));
		debug.findViewById(R.id.activity_team_debug_3).performClick();
		assertEquals(0, await(ServiceReceiver.GET_TEAM_INFO));
		assertEquals(teamId, TeamBiz.getInstance().getTeamInfo().getTeamId());
		input.setText("0 20");
		debug.findViewById(R.id.activity_team_debug_7).performClick();
		assertEquals(0, await(ServiceReceiver.GET_TEAM_LIST));
		assertTrue(TeamBiz.getInstance().getTeamList().size() > 0);
		debug.findViewById(R.id.activity_team_debug_9).performClick();
		assertEquals(0, await(ServiceReceiver.GET_APPLY_LIST));
		debug.findViewById(R.id.activity_team_debug_8).performClick();
		assertEquals(3, await(ServiceReceiver.UPDATE_TEAM));
	}

	@Test
	public void teamChatWithoutTheChatServerCanBeLeft() {
		// No chat log-on has happened in this test, so team chat must open, take the right
		// button's click and pause without a connection.
		assertFalse(ChatManager.getInstance().isConnected());
		ActivityController<GameChatActivity> chat = Robolectric
				.buildActivity(GameChatActivity.class, new Intent().putExtra("chat_type", 2)).setup();
		chat.get().findViewById(R.id.button_right).performClick(); // 清屏
		chat.pause();
	}

	@Test
	public void aMemberPostsInTeamChatAndTheCaptainReadsIt() throws Exception {
		// A (the app) creates a team, B (protocol) joins it
		signUp(unique("tcht"), true);
		final int self = PlayerSession.getInstance().getUserId();
		TeamBiz.getInstance().requestCreateTeam(self, (byte) 0, unique("聊天队"));
		assertEquals(0, await(ServiceReceiver.CREATE_TEAM));
		final int teamId = PlayerSession.getInstance().getTeamId();
		Player b = new Player(unique("tmem"));
		TeamJoinBody join = new TeamJoinBody();
		join.setTeamId(teamId);
		b.call(CmdCode.TEAM_JOIN, join, 0);
		// A's app agrees through TeamBiz. Taking B's TEAM_AGREE push makes sure B is in the team
		// before it posts.
		TeamBiz.getInstance().requestAgreeToJoinTeam(b.uin, teamId, true);
		b.push(CmdCode.TEAM_AGREE);

		// A logs on to chat and opens team chat
		ChatManager.getInstance().sendMessage(new ChatMessage(self, "tcht"), null);
		// The first ChatMessage sent with A's user id makes ChatManager connect; the test waits
		// until it reports connected.
		waitFor("the chat log-on", new Callable<Boolean>() {
			public Boolean call() {
				return ChatManager.getInstance().isConnected();
			}
		});
		final GameChatActivity chat = Robolectric
				.buildActivity(GameChatActivity.class, new Intent().putExtra("chat_type", 2)).setup().get();
		waitFor("the team chat list", new Callable<Boolean>() {
			public Boolean call() {
				return chat.listHelper != null && chat.chatSession != null;
			}
		});
		// Team chat's session id is "team" followed by the team id, the same group name B posts to
		// below.
		assertEquals("team" + teamId, chat.chatSession.getId());
		// The world chat's rule line must be hidden in team chat.
		assertEquals(View.GONE, chat.findViewById(R.id.notice_view).getVisibility()); // world chat's rule line

		// B posts to the team's group; A's team chat shows it
		b.call(CHAT_RELAY, relay((byte) 1, "userid" + b.uin), 0);
		// B first sends op 1 with its "userid" name. It then sends op 2 with sender, the team
		// group, "t1", the time slot and the text, which must appear as A's only row with B's id.
		b.call(CHAT_RELAY, relay((byte) 2, "userid" + b.uin, "team" + teamId, "t1", null, "hello team"), 0);
		final ListView list = (ListView) chat.findViewById(R.id.list_chat);
		waitFor("B's message", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		ChatWorldMessage row = (ChatWorldMessage) list.getAdapter().getItem(0);
		assertEquals("hello team", row.content);
		assertEquals(b.uin, row.userId);
		b.close();
	}

	/**
	 * Chat relay command code used by B's protocol client.
	 */
	static final short CHAT_RELAY = 170;

	/** A chat relay body: op, then the strings (the 4th field: time and type 0). */
	private static BaseProtocolPara relay(final byte op, final String... fields) {
		return new BaseProtocolPara() {
			@Override
			public byte[] encode() {
				// The body is written into a fixed 1000-byte buffer, so a longer body throws
				// BufferOverflowException. Each string is a big-endian short byte length followed
				// by its UTF-8 bytes, e.g. "ab" becomes 00 02 61 62. Field index 3 is always
				// written as int 1 then byte 0, whatever was passed, so callers pass null there.
				ByteBuffer b = ByteBuffer.allocate(1000);
				b.put(op);
				for (int i = 0; i < fields.length; i++) {
					if (i == 3) {
						b.putInt(1).put((byte) 0);
						continue;
					}
					byte[] s = fields[i].getBytes(java.nio.charset.Charset.forName("UTF-8"));
					b.putShort((short) s.length).put(s);
				}
				// Copies out only the bytes written so far.
				byte[] out = new byte[b.position()];
				System.arraycopy(b.array(), 0, out, 0, out.length);
				return out;
			}
		};
	}
}
