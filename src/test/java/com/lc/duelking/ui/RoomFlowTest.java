/*
 * Drives the room, ready and chat screens through real exchanges with a GameServer on localhost.
 * Extra players built with RoomServerTest.Player sit, leave, start and chat at the protocol level
 * and report what the server pushed to them. Each test logs the app on as a fresh account with
 * logOn, then builds activities with Robolectric and clicks their views. Replies arrive on the
 * network thread, so waitFor alternates idling the main looper with polling a condition. setUp
 * resets the static guide flags, empties Room and reloads system data before every test, and
 * tearDown closes any game engine a test started.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.business.impl.CardBizImpl;
import com.lc.duelking.business.impl.SystemBizImpl;
import com.lc.duelking.database.entity.Room;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.RoomServerTest;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.notify.MailNotify;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.req.CRequestSendEmailPara;
import com.lc.duelking.net.protocol.para.request.LeaveGamePara;
import com.lc.duelking.net.protocol.para.request.QuickGamePara;
import com.lc.duelking.net.protocol.para.request.StartGamePara;
import com.lc.duelking.net.protocol.para.resp.EnterRoomResponse;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import server.GameServer;

/**
 * The online room jobs through the screens, against the stand-in server; the second player is
 * spoken for at the protocol level. RoomActivity: room counts, entering room 2, quick match (and
 * cancelling it), the deck size check. GameReadyActivity: the opponent's details, the table chat,
 * changing table and coming back, both pressing start, the countdown. The guide path.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomFlowTest {
	/**
	 * Kept so stopServer can stop it. It stays null if startup threw, hence the guard there.
	 */
	private static GameServer server;
	/**
	 * A per-run counter mixed into generated names, so two logOn calls in one run differ even when
	 * their time suffixes match.
	 */
	private static int names = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		// Points the app's server address property at the local host before anything connects.
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Before
	public void setUp() throws Exception {
		// guideShowing false with step 99 keeps the guide out of the non-guide tests. The guide
		// test sets its own values.
		BaseActivity.guideShowing = false;
		BaseActivity.guideStep = 99;
		// Empties the stored rooms so data from an earlier test does not carry over.
		new Room().clear();
		SystemBizImpl system = new SystemBizImpl();
		// An empty listener is registered so loadSystemData has something to call when it
		// finishes.
		system.setSystemDataLoadListener(() -> {
		});
		system.loadSystemData();
	}

	@After
	public void tearDown() {
		// These fields are static and outlive a test, so they are put back after each one,
		// including after the guide test.
		BaseActivity.guideShowing = false;
		BaseActivity.guideStep = 0;
		GameBiz.closeGameEngine(0); // the duel screen would close the engine a test started
	}

	// ----- helpers

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (replies arrive on the network thread). */
	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// 200 rounds with a 25 ms sleep give about five seconds, plus idle and check time, before
		// the AssertionError.
		for (int i = 0; i < 200; i++) {
			// Idling first runs the handler messages posted from the network thread, so the
			// condition sees their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			sleep(25);
		}
		throw new AssertionError("timed out: " + what);
	}

	/** Keeps the what codes the screens get, and waits for one. */
	static class Recorder extends MallServerSupport.Recorder {

		int await(int what) throws Exception {
			// A one-element array, because the lambda may only write through an effectively final
			// reference.
			final int[] found = new int[1];
			waitFor("message " + what, () -> {
				for (int k = 0; k < seen.size(); k++) {
					if (seen.get(k)[0] == what) {
						// The list is searched from index 0 upward. Removing the match means a
						// second await for the same code waits for a new message instead of
						// reading this one again.
						found[0] = seen.remove(k)[1];
						return true;
					}
				}
				return false;
			});
			// Returns the result half of the pair. The tests expect 0 here for success.
			return found[0];
		}
	}

	/** Connects, registers and logs the app on as a new player; gives its name. */
	private String logOn() throws Exception {
		Recorder r = new Recorder();
		// Registered before connecting so no reply is lost. It is unregistered at the end so the
		// same key can be registered again by the next logOn.
		MainApp.broadcastService.register("RoomFlowTest", r);
		assertEquals(0, MsgServiceSupport.connect());
		// With names at 0 and nanoTime % 1000 equal to 457, this gives "uiroom10457". The counter
		// separates names within a run, and the time suffix separates runs.
		String name = "uiroom" + (10 + names++) + System.nanoTime() % 1000;
		// Registration, login and detail run strictly in order, and each reply is awaited before
		// the next request is sent.
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "secret01");
		assertEquals(0, r.await(ServiceReceiver.REGIST));
		UserBiz.getInstance().userLogin(PrefsHelper.LOGIN_TYPE_USER, name, "secret01", false);
		assertEquals(0, r.await(ServiceReceiver.LOGIN));
		UserBiz.getInstance().requestGetUserDetail();
		assertEquals(0, r.await(ServiceReceiver.USER_DETAIL));
		assertEquals(name, PlayerSession.getInstance().getNickname());
		MainApp.broadcastService.unregister("RoomFlowTest");
		return name;
	}

	private static Intent nextStarted(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// ----- RoomActivity

	@Test
	public void roomScreenCountsEntersRoomTwoQuickMatchesAndChecksTheDeck() throws Exception {
		logOn();
		// B sits in room 2 before the room screen opens, so the refresh counts exactly one player
		// there.
		RoomServerTest.Player b = new RoomServerTest.Player("roomb" + System.nanoTime() % 100000, GameServer.PORT);
		EnterRoomResponse rb = b.enterRoom(2);

		RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
		room.findViewById(R.id.room_refresh).performClick();
		// (1/200) is B alone in room 2, while room 3 stays at (0/200).
		waitFor("room counts", () -> "(1/200)".equals(text(room, R.id.room_count_2)));
		assertEquals("(0/200)", text(room, R.id.room_count_3));

		// room 2: the app sits with B and the ready screen opens with the seat
		room.findViewById(R.id.room_icon_2).performClick();
		// peek only waits for the start without consuming it. nextStarted then consumes it, so
		// later checks see only newer starts.
		waitFor("ready screen", () -> shadowOf(room).peekNextStartedActivity() != null);
		Intent ready = nextStarted(room);
		assertEquals(GameReadyActivity.class.getName(), ready.getComponent().getClassName());
		// ishaveother is 1 because B already sits at that table, and tableId must equal B's table.
		assertEquals(1, ready.getIntExtra("ishaveother", 0));
		assertEquals(2, ready.getIntExtra("roomid", -1));
		assertEquals(rb.getTableId(), ready.getShortExtra("tableId", (short) 0));
		// B's COME_IN notice carries the app's user id, which shows the server seated the app at
		// B's table.
		assertEquals(PlayerSession.getInstance().getUserId(), b.event(TableNotify.COME_IN).getUin());

		// quick match: with nobody waiting at a table, the matching dialog waits for a second quick player
		LeaveGamePara leave = new LeaveGamePara();
		// B leaves room 2 so no one waits at a table. The app's quick request then has to wait for
		// another quick player.
		leave.setRoomId((short) 2);
		assertEquals(0, b.result(CmdCode.LEAVE_GAME, leave));
		room.findViewById(R.id.room_quick).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MatchingDialog);
		assertTrue(dialog.isShowing());
		RoomServerTest.Player d = new RoomServerTest.Player("roomd" + System.nanoTime() % 100000, GameServer.PORT);
		// Gives the app's quick request time to reach the server, so D's request finds it waiting
		// and is paired with the app.
		sleep(200);
		EnterRoomResponse rd = d.seat(CmdCode.QUICK_GAME, new QuickGamePara());
		assertEquals(PlayerSession.getInstance().getUserId(), rd.player.getUin());
		waitFor("match found", () -> !dialog.isShowing());
		Intent matched = nextStarted(room);
		assertEquals(1, matched.getIntExtra("ishaveother", 0));
		assertEquals(rd.getTableId(), matched.getShortExtra("tableId", (short) 0));
		// After the match, NetDispatcher holds D as the opponent, and the screen has left matching
		// mode.
		assertEquals(d.uin, NetDispatcher.getInstance().getPlayerInfo().getUin());
		assertFalse(room.matching);

		// back while matching cancels: the server forgets the quick request
		assertEquals(0, d.result(CmdCode.LEAVE_GAME, leave));
		room.findViewById(R.id.room_quick).performClick();
		assertTrue(room.matching);
		room.onBackPressed();
		assertFalse(room.matching);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the pause, a new player E asks for a quick game. Because the app's request was
		// cancelled, E gets no reply within 300 ms.
		sleep(300);
		RoomServerTest.Player e = new RoomServerTest.Player("roome" + System.nanoTime() % 100000, GameServer.PORT);
		e.send(CmdCode.QUICK_GAME, new QuickGamePara());
		assertNull("nobody left to match", e.take(CmdCode.QUICK_GAME, PacketMessage.STATUS_REPLY, 300));

		// a deck of fewer than 40 cards is refused before any request
		CardBizImpl.getInstance().clearCardGroupInfo(CardBizImpl.getInstance().getDefaultCardGroup().cardGroupId);
		room.findViewById(R.id.room_quick).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused instanceof AlertDialog);
		assertEquals(room.getString(R.string.dialog_card_group_message_less),
				shadowOf((AlertDialog) refused).getMessage().toString());
		assertFalse(room.matching);
	}

	// ----- GameReadyActivity and ChatActivity

	@Test
	public void readyTableShowsTheOpponentChatsChangesTableComesBackAndCountsDown() throws Exception {
		com.net.OnlineScreenTest.bindMusicService();
		String me = logOn();
		int myUin = PlayerSession.getInstance().getUserId();
		String bName = "readyb" + System.nanoTime() % 100000;
		RoomServerTest.Player b = new RoomServerTest.Player(bName, GameServer.PORT);
		EnterRoomResponse rb = b.enterRoom(2);
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
		room.findViewById(R.id.room_icon_2).performClick();
		waitFor("ready screen", () -> shadowOf(room).peekNextStartedActivity() != null);
		// Built from the intent the room screen started, so it gets the room, table and opponent
		// extras that came from the server reply.
		GameReadyActivity ready = Robolectric.buildActivity(GameReadyActivity.class, nextStarted(room)).setup().get();
		// Reads B's notice of the app's arrival before the later STAND_UP and COME_IN checks.
		b.event(TableNotify.COME_IN);

		// each sees the other's details
		assertEquals(bName, text(ready, R.id.opponent_name));
		assertEquals(View.VISIBLE, ready.findViewById(R.id.opponent_info_panel).getVisibility());
		assertEquals(me, text(ready, R.id.self_name));
		assertEquals("" + rb.getTableId(), text(ready, R.id.table_id));

		// table chat both ways
		ready.findViewById(R.id.chatButton).performClick();
		Intent chatIntent = nextStarted(ready);
		assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
		assertEquals(bName, text(chat, R.id.chat_title));
		((EditText) chat.findViewById(R.id.chat_input)).setText("你好，决斗吧");
		chat.findViewById(R.id.chat_sendmsg).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MailNotify line = new MailNotify();
		// Waits up to 3000 ms for the chat line pushed to B, which arrives with systemFlag 1 and
		// the typed text.
		PacketMessage pushed = b.take(CmdCode.SEND_EMAIL, PacketMessage.STATUS_PUSH, 3000);
		assertNotNull(pushed);
		line.parse(pushed.body);
		assertEquals(1, line.systemFlag);
		assertEquals("你好，决斗吧", line.content);
		// B answers on the same channel: systemFlag 1, addressed to the app's user id.
		CRequestSendEmailPara answer = new CRequestSendEmailPara();
		answer.setTargetUin(myUin);
		answer.setUin(b.uin);
		answer.setContent("来吧");
		answer.setSystemFlag((byte) 1);
		assertEquals(0, b.result(CmdCode.SEND_EMAIL, answer));
		// The log prefixes B's line with B's name and 说, and the app's own line with 我说.
		waitFor("chat line", () -> text(chat, R.id.chat_log).contains(bName + "说：来吧"));
		assertTrue(text(chat, R.id.chat_log).contains("我说：你好，决斗吧"));
		chat.findViewById(R.id.chat_closechat).performClick();
		assertTrue(chat.isFinishing());

		// the app changes table: B sees it leave; the app's seat is empty; then it comes back
		ready.findViewById(R.id.changeTableButton).performClick();
		waitFor("alone", () -> ready.findViewById(R.id.opponent_info_panel).getVisibility() == View.GONE);
		assertEquals(myUin, b.event(TableNotify.STAND_UP).getUin());
		ready.findViewById(R.id.changeTableButton).performClick();
		waitFor("back with B", () -> ready.findViewById(R.id.opponent_info_panel).getVisibility() == View.VISIBLE);
		assertEquals(myUin, b.event(TableNotify.COME_IN).getUin());
		assertEquals("" + rb.getTableId(), text(ready, R.id.table_id));

		// B presses start (the app sees it waiting), then the app: both get the countdown
		assertEquals(0, b.result(CmdCode.START_GAME, new StartGamePara()));
		waitFor("B waiting", () -> ready.findViewById(R.id.waiting).getVisibility() == View.VISIBLE);
		ready.findViewById(R.id.startButton).performClick();
		// The start button hides as soon as it is clicked, before any server reply.
		assertEquals(View.GONE, ready.findViewById(R.id.startButton).getVisibility());
		waitFor("countdown", () -> ready.findViewById(R.id.lf_countdown_overlay).getVisibility() == View.VISIBLE);
		// B sees the app's PRESS_START and then a TABLE_START that must carry a tableTag.
		b.event(TableNotify.PRESS_START);
		assertNotNull(b.event(TableNotify.TABLE_START).tableTag);
		// the countdown's frames, then enterGame (GameBiz.startGameEngine), which closes the overlay
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		}
		assertEquals(View.GONE, ready.findViewById(R.id.lf_countdown_overlay).getVisibility());
	}

	@Test
	public void readyScreenRefusesADeckOfFewerThanFortyCards() throws Exception {
		logOn();
		RoomServerTest.Player b = new RoomServerTest.Player("deckb" + System.nanoTime() % 100000, GameServer.PORT);
		// Room 3 is used so this test's table is apart from the room 2 tables of the other tests.
		b.enterRoom(3);
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
		room.findViewById(R.id.room_icon_3).performClick();
		waitFor("ready screen", () -> shadowOf(room).peekNextStartedActivity() != null);
		GameReadyActivity ready = Robolectric.buildActivity(GameReadyActivity.class, nextStarted(room)).setup().get();
		// Clears the deck the ready screen itself will use, which leaves it under 40 cards.
		CardBizImpl.getInstance().clearCardGroupInfo(ready.cardGroupId);
		ready.findViewById(R.id.startButton).performClick();
		Dialog refused = ShadowDialog.getLatestDialog();
		assertTrue(refused instanceof AlertDialog);
		assertEquals(ready.getString(R.string.dialog_card_group_message_less),
				shadowOf((AlertDialog) refused).getMessage().toString());
		// The button stays visible because no start request was sent.
		assertEquals(View.VISIBLE, ready.findViewById(R.id.startButton).getVisibility());
		b.event(TableNotify.COME_IN);
		// B still gets the app's arrival, but nothing after it, which shows the refused start
		// reached the server as nothing.
		b.noEvent();
	}

	// ----- the guide path

	@Test
	public void guideGoesFromRoomTwoToTheReadyScreenAndItsPracticeDuel() throws Exception {
		BaseActivity.guideShowing = true;
		// Starting at stateNine, building the room screen moves the guide to stateTen and records
		// the room guide as shown in prefs.
		BaseActivity.guideStep = BaseActivity.stateNine;
		PrefsHelper prefs = PrefsHelper.getInstance(MainApp.getContext());
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
		assertEquals(BaseActivity.stateTen, BaseActivity.guideStep);
		assertTrue(prefs.isGuideShown("RoomActivity_gameking"));
		room.findViewById(R.id.room_icon_2).performClick();
		Intent ready = nextStarted(room);
		assertEquals(GameReadyActivity.class.getName(), ready.getComponent().getClassName());
		assertEquals(1, ready.getIntExtra("ishaveother", 0));
		// tableId -1 together with ishaveother 1 shows a table with no server seat behind it, and
		// the room screen finishes itself.
		assertEquals(-1, ready.getShortExtra("tableId", (short) 0));
		assertTrue(room.isFinishing());

		GameReadyActivity screen = Robolectric.buildActivity(GameReadyActivity.class, ready).setup().get();
		// The ready screen moves the guide to stateEleven and shows a fixed opponent name.
		assertEquals(BaseActivity.stateEleven, BaseActivity.guideStep);
		assertEquals("决斗王", text(screen, R.id.opponent_name));
		// guideMode routes start to the practice duel, and the click clears it again.
		BaseActivity.guideMode = true;
		screen.findViewById(R.id.startButton).performClick();
		// the practice duel starts at once (GameBiz.startGameEngine(1, 2)), with no server round trip
		assertFalse(BaseActivity.guideMode);
	}
}
