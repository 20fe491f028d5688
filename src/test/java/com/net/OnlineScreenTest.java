package com.net;

import static com.example.gameking.DuelScreenTest.logOn;
import static com.example.gameking.DuelScreenTest.run;
import static com.example.gameking.DuelScreenTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.gameking.GameActivity;
import com.game.Card2;
import com.lc.duelking.MainApp;
import com.lc.duelking.MusicBindConnection;
import com.lc.duelking.R;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.impl.SystemBizImpl;
import com.lc.duelking.database.entity.Room;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.request.EnterRoomPara;
import com.lc.duelking.net.protocol.para.request.StartGamePara;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MusicPlayerService;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.ui.BaseActivity;
import com.lc.duelking.ui.CardsTestSupport;
import com.lc.duelking.ui.GameReadyActivity;
import com.lc.duelking.ui.GameResultActivity;
import com.lc.duelking.ui.RoomActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.Account;
import server.GameServer;

/**
 * An online duel on the duel screen: the app player sits at a table of room 2 with B, both press
 * start, and the countdown opens GameActivity (gametype 0); B is a protocol-level client whose own
 * GameEngine in relay mode plays its seat (OnlineDuelTest). The app plays by touches until the duel
 * ends: the result screen opens and the app's END_GAME reaches the server (B hears TABLE_END).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreenTest {
	private static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The app's MsgService connects to this address, so the app talks to the test server on
		// this machine.
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		// This may be null, as the checks at stop and before the account counts allow; the win
		// counts are then not asserted.
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
	}

	/** binds the music service as MainApp does (Robolectric binds a service only when it is given one) */
	public static void bindMusicService() {
		// Every source is reported as 60000 ms long with no preparation delay, so the shadow
		// player accepts whatever file the music service plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric hands this binder to the connection only for this exact component.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayerService.class),
				Robolectric.setupService(MusicPlayerService.class).onBind(null));
		app.bindService(new Intent(app, MusicPlayerService.class), new MusicBindConnection((MainApp) app),
				Context.BIND_AUTO_CREATE);
		// Runs the posted connection callback before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appPlaysAnOnlineDuelOnTheDuelScreenToTheEnd() throws Exception {
		BaseActivity.guideShowing = false;
		// guideStep is static and outlives the test, so it is set back to 0 at the end.
		BaseActivity.guideStep = 99;
		CardsTestSupport.releaseDatabase();
		bindMusicService();
		new Room().clear();
		SystemBizImpl system = new SystemBizImpl();
		system.setSystemDataLoadListener(() -> {
		});
		system.loadSystemData();
		// The suffix has at most five digits, for example "onscr12345", so each run logs on a
		// fresh account whose win count starts at 0.
		logOn("onscr" + System.nanoTime() % 100000);
		int myUin = PlayerSession.getInstance().getUserId();

		// B sits at a table of room 2; the app joins it from the room screen and both press start
		OnlineDuelTest.Client b = new OnlineDuelTest.Client("onscrb" + System.nanoTime() % 100000, GameServer.PORT);
		EnterRoomPara enter = new EnterRoomPara();
		enter.setRoomId((short) 2);
		b.send(CmdCode.ENTER_ROOM, enter);
		// B must be in room 2 before the app taps that room's icon.
		b.take(CmdCode.ENTER_ROOM, PacketMessage.STATUS_REPLY);
		RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
		room.findViewById(R.id.room_icon_2).performClick();
		// Waits at most 60 steps of 100 ms for the room screen to start the ready screen.
		for (int i = 0; i < 60 && shadowOf(room).peekNextStartedActivity() == null; i++)
			run(100);
		GameReadyActivity ready = Robolectric.buildActivity(GameReadyActivity.class,
				shadowOf(room).getNextStartedActivity()).setup().get();
		// B presses start only after it has seen the app come to the table.
		b.event(TableNotify.COME_IN);
		b.send(CmdCode.START_GAME, new StartGamePara());
		run(500);
		ready.findViewById(R.id.startButton).performClick();
		// TABLE_START reaches B only after both sides started, and it must carry a table tag.
		assertNotNull(b.event(TableNotify.TABLE_START).tableTag);
		Intent duel = null;
		for (int i = 0; i < 10 && duel == null; i++) { // the countdown's frames, a second each
			run(1000);
			duel = shadowOf(ready).getNextStartedActivity();
		}
		assertEquals(GameActivity.class.getName(), duel.getComponent().getClassName());
		assertNotNull(GameBiz.tabletag);

		// B's seat: its own engine in relay mode, played by its bot
		int seat = GameBiz.m_sSeatID, bSeat = 1 - seat;
		b.engine.initSeat(bSeat);
		b.engine.getSeat(bSeat).roundData.deck = DuelTest.DECK;
		b.engine.getSeat(bSeat).autoPlay = true;
		b.engine.getSeat(bSeat).roundData.seed = 5; // the same shuffles every run
		// Only the engine of seat 0 starts the round here.
		if (bSeat == 0)
			b.engine.startRound(b.engine.getSeat(0).roundData);

		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, duel).setup();
		GameEngine engine = GameEngine.getInstance();
		assertEquals(seat, game.get().board.playerSeat);
		boolean summoned = false, turnEnded = false;
		// Each step advances the app by 100 ms, then lets B read the network and run its engine;
		// 3000 steps cap the duel.
		for (int i = 0; i < 3000 && !game.get().isFinishing(); i++) {
			run(100);
			b.pump();
			b.engine.update();
			// The app acts only while its scene shows "下一回合".
			if (engine.battle == null || !game.get().getScene().dump().contains("下一回合"))
				continue;
			// In phase 5 with a summon left, it summons the first monster of cost tier 0 in hand.
			if (engine.battle.getPhase() == 5 && engine.battle.getPlayer(seat).summonsLeft > 0) {
				String hand = null;
				for (Card2 c : engine.battle.getPlayer(seat).getHandCards())
					if (hand == null && c.getCardType() == 1 && CardEngine_Condition.getCostTier(c) == 0)
						hand = c.name;
				// touch gives false when nothing matches; after a summon the turn is not ended in
				// the same step.
				if (hand != null && touch(hand) && touch("召唤")) {
					summoned = true;
					continue;
				}
			}
			touch("下一回合");
			// After the first turn, phase 5 tries the attack button first; if that touch fails, it
			// ends the turn instead.
			if (!touch(engine.battle.getPhase() == 5 && engine.battle.turnCount > 1 ? "进入攻击流程" : "结束回合"))
				turnEnded |= touch("结束回合");
			else
				turnEnded = true;
		}
		assertTrue("the board was shown", game.get().board.started);
		assertTrue(summoned);
		assertTrue(turnEnded);
		assertTrue("the duel ended", game.get().isFinishing());
		boolean won = game.get().board.won;
		// B's engine must agree with the app on the winner.
		assertEquals(won ? seat : bSeat, b.engine.winner);
		Intent result = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(GameResultActivity.class.getName(), result.getComponent().getClassName());

		// END_GAME of the app reached the server: the table ended for B with the app's result
		TableNotify end = b.event(TableNotify.TABLE_END);
		// B sees 0 when the app won and 1 when it lost.
		assertEquals(won ? 0 : 1, end.resultCode);
		if (server != null) {
			Account a = server.state().account(myUin), o = server.state().account(b.uin);
			// The accounts are new, so one duel gives exactly one win to one side.
			assertEquals(won ? 1 : 0, a.wins);
			assertEquals(won ? 0 : 1, o.wins);
		}
		System.out.println("online screen duel: app seat " + seat + (won ? " won" : " lost") + ", " + b.engine.log.size()
				+ " messages");
		game.pause().stop().destroy();
		BaseActivity.guideStep = 0;
	}
}
