/*
 * Drives the game's screens under Robolectric against a local GameServer, finding touch points by
 * parsing the scene's text dump and touching at their coordinates. Time passes only through run(),
 * which advances the main looper in 50 ms slices, and every wait is a poll with a bounded count.
 * Each test starts from a released card database and imports data; logOn first registers and signs
 * in a fresh account. The NPC test plays by reading the engine's Battle (summon in phase 5, attack
 * in phase 6, otherwise end the turn), then checks the result screen and the award in the header.
 */
package com.example.gameking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.business.impl.SystemBizImpl;
import com.lc.duelking.net.protocol.para.resp.CResponseGetNPCListPara;
import com.lc.duelking.net.protocol.para.resp.NpcPrizeInfo;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.ui.BaseActivity;
import com.lc.duelking.ui.CardStoreFrameActivity;
import com.lc.duelking.ui.CardsTestSupport;
import com.lc.duelking.ui.GameReadyActivity;
import com.lc.duelking.ui.GameResultActivity;
import com.lc.duelking.ui.MainHomeActivity;
import com.lc.duelking.ui.NpcActivity;
import com.lc.duelking.ui.RoomActivity;
import com.lc.duelking.util.PrefsHelper;
import com.net.GameEngine;

import java.time.Duration;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.util.math.MathUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.GameServer;

/**
 * The duel screen on the phone's terms: touches at the coordinates the scene lists. An NPC duel from
 * the NPC list through the mora, a summon and an attack, to the result screen and the award in the
 * header; the tutorial duel with its guide; logout during a duel; a new account's first-run guide from
 * the welcome through the tutorial duel.
 */
@RunWith(RobolectricTestRunner.class)
public class DuelScreenTest {
	/**
	 * One server for the whole class, started before the first test and stopped after the last.
	 */
	private static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The property is set before the server starts and before any test connects.
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		// Stays null if startServer threw before assigning it.
		if (server != null)
			server.stop();
	}

	@Before
	public void freshDatabase() throws Exception {
		CardsTestSupport.releaseDatabase();
	}

	public static void run(long ms) {
		// Each slice advances the looper 50 ms and then sleeps 5 ms of real time so other threads
		// get to run; ms 100 gives two slices, ms 120 three (t = 0, 50, 100).
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt is rethrown unchecked, so the test fails instead of going on with a
				// shortened wait.
				throw new RuntimeException(e);
			}
		}
	}

	/** touches the first touch area whose text starts with label; false if none */
	public static boolean touch(String label) {
		for (String line : GameActivity.current.getScene().dump().split("\n")) {
			// The limit 4 splits a line into at most four words, so in "touch 120 880 石头 x" w[3]
			// is "石头 x" and a label with spaces still matches by prefix.
			String[] w = line.trim().split(" +", 4);
			if (w[0].equals("touch") && w.length > 3 && w[3].startsWith(label)) {
				// Touches at the parsed scene coordinates, then gives the scene 100 ms of looper
				// time before the caller looks again.
				GameActivity.current.getScene().onSceneTouchEvent(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				run(100);
				return true;
			}
		}
		return false;
	}

	/** Registers and logs on a new account, and reads its detail (its default card group) as NoticeActivity does. */
	public static void logOn(String name) throws Exception {
		// connect() must return 0 before the account is registered.
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "secret01");
		run(1000);
		UserBiz.getInstance().userLogin(PrefsHelper.LOGIN_TYPE_USER, name, "secret01", false);
		// Polls up to 60 times 100 ms until the session holds a player key.
		for (int i = 0; i < 60 && PlayerSession.getInstance().getPlayerKey() == null; i++)
			run(100);
		UserBiz.getInstance().requestGetUserDetail();
		run(1000);
	}

	@Test
	public void npcDuelFromTheMoraToTheAward() throws Exception {
		new SystemBizImpl().importData();
		logOn("duelscreen01");
		ActivityController<NpcActivity> npc = Robolectric.buildActivity(NpcActivity.class).setup();
		// The NPC list arrives later; polls up to 60 times 100 ms.
		for (int i = 0; i < 60 && GameBiz.getInstance().getNPCPackages() == null; i++)
			run(100);
		List<?> npcs = GameBiz.getInstance().getNPCPackages();
		assertEquals(3, npcs.size());
		assertEquals("卡片商人", ((CResponseGetNPCListPara.TNPCPackage) npcs.get(1)).name);

		npc.get().findViewById(R.id.npc_2).performClick();
		// Clicking npc_2 must start GameActivity; the intent is kept and the NPC screen paused and
		// stopped as when the phone leaves it.
		Intent duel = shadowOf(npc.get()).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), duel.getComponent().getClassName());
		npc.pause().stop();
		// Seeded before the duel is built, so its random choices repeat from run to run.
		MathUtils.setSeed(3);
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, duel).setup();
		run(200);
		assertTrue(game.get().getScene().dump().contains("你想出的是"));
		// the mora: a hand until one side wins it, then the order (the NPC picks its own)
		for (int i = 0; i < 10 && !GameActivity.current.board.started; i++) {
			touch("石头");
			touch("先出");
			run(1500);
		}
		assertTrue(GameActivity.current.board.started);

		// the duel by touches: summon the first monster, attack with what can, end the turn
		GameEngine engine = GameEngine.getInstance();
		boolean summoned = false, attacked = false;
		// Up to 1500 polls of 100 ms until the activity finishes; a poll whose scene lacks 下一回合,
		// or whose engine has no battle yet, does nothing.
		for (int i = 0; i < 1500 && !game.get().isFinishing(); i++) {
			run(100);
			String scene = game.get().getScene().dump();
			if (!scene.contains("下一回合") || engine.battle == null)
				continue;
			// With a summon left in phase 5, the first hand card of type 1 with cost tier 0 is
			// touched, then 召唤; if either touch finds nothing, the poll goes on to the battle and
			// turn-end checks.
			if (engine.battle.getPhase() == 5 && engine.battle.getPlayer(0).summonsLeft > 0) {
				String hand = null;
				for (com.game.Card2 c : engine.battle.getPlayer(0).getHandCards())
					if (hand == null && c.getCardType() == 1 && com.net.CardEngine_Condition.getCostTier(c) == 0)
						hand = c.name;
				if (hand != null && touch(hand) && touch("召唤")) {
					summoned = true;
					continue;
				}
			}
			// In phase 6 the first face-up attack-position monster (face 1, position 1) with
			// attackCount 0 attacks; if 攻击 is not offered at once, the opponent's first monster is
			// touched by name when face-up, or as 盖放 when set, and 攻击 is touched again.
			if (engine.battle.getPhase() == 6) {
				com.game.Card2 a = null;
				for (com.game.Card2 c : engine.battle.getPlayer(0).getMonsters())
					if (a == null && c.getFace() == 1 && c.getPosition() == 1 && c.attackCount == 0)
						a = c;
				if (a != null) {
					touch(a.name);
					if (!touch("攻击")) {
						com.game.Card2 d = engine.battle.getPlayer(1).getMonsters().get(0);
						touch(d.getFace() == 1 ? d.name : "盖放");
						touch("攻击");
					}
					attacked = true;
					continue;
				}
			}
			touch("下一回合");
			// In phase 5 after the first turn the battle entry 进入攻击流程 is touched, otherwise 结束回合;
			// if the chosen label is not found, 结束回合 is tried.
			if (!touch(engine.battle.getPhase() == 5 && engine.battle.turnCount > 1 ? "进入攻击流程" : "结束回合"))
				touch("结束回合");
		}
		assertTrue(summoned);
		assertTrue(attacked);
		assertTrue("the duel ended", game.get().isFinishing());
		boolean won = game.get().board.won;
		// The board's won flag must match GameBiz's last result, 1 for a win and 0 otherwise.
		assertEquals(won ? 1 : 0, GameBiz.getInstance().getLastGameResult());
		assertTrue(!GameBiz.isStartGame);

		// The finished duel must have started GameResultActivity, which is then built from that
		// intent.
		Intent result = shadowOf(game.get()).getNextStartedActivity();
		assertEquals(GameResultActivity.class.getName(), result.getComponent().getClassName());
		ActivityController<GameResultActivity> res = Robolectric.buildActivity(GameResultActivity.class, result).setup();
		assertEquals("NPC", ((TextView) res.get().findViewById(R.id.nametag)).getText().toString());
		// After 6 s of looper time the result button must read 确定.
		run(6000);
		assertEquals("确定", ((TextView) res.get().findViewById(R.id.resultButton)).getText().toString());
		res.get().findViewById(R.id.closeButton).performClick();
		game.pause().stop().destroy();
		res.pause().stop().destroy();

		// The header values are read before going back to the NPC screen, so the award is checked
		// as a difference: a win adds 20 diamonds and 40 score, a loss nothing; 100 diamonds
		// before a win must show 卡钻:120.
		int diamonds = PlayerSession.getInstance().getCardDiamonds(), score = PlayerSession.getInstance().getScore();
		npc.restart().resume();
		for (int i = 0; i < 60 && GameBiz.getInstance().getNPCPrizeInfo() == null; i++)
			run(100);
		NpcPrizeInfo prize = GameBiz.getInstance().getNPCPrizeInfo();
		assertNotNull(prize);
		assertEquals(won ? 20 : 0, prize.diamonds);
		assertEquals(won ? 40 : 0, prize.score);
		assertEquals("卡钻:" + (diamonds + prize.diamonds),
				((TextView) npc.get().findViewById(R.id.naviMagicalStond)).getText().toString());
		assertEquals("决斗点:" + (score + prize.score),
				((TextView) npc.get().findViewById(R.id.naviImperitedEarth)).getText().toString());
	}

	@Test
	public void tutorialDuelShowsItsGuideAndLogoutEndsIt() throws Exception {
		new SystemBizImpl().importData();
		// The engine is started directly, with isPvpTypeTwo set, and GameActivity is built with no
		// intent.
		assertTrue(GameBiz.startGameEngine(1, 2));
		assertTrue(GameEngine.getInstance().isPvpTypeTwo);
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		run(200);
		assertTrue(game.get().getScene().dump().contains("引导：点击下方的手势出拳"));
		// 布 is touched up to ten times, 1.5 s apart, until the 先出 hint appears.
		for (int i = 0; i < 10 && !game.get().getScene().dump().contains("引导：点击「先出」"); i++) {
			touch("布");
			run(1500);
		}
		assertTrue(game.get().getScene().dump().contains("引导：点击「先出」先开始回合"));
		// Logging out mid-duel must finish the activity and clear the started flag; after destroy
		// GameActivity.current is null.
		MainApp.logout();
		assertTrue(game.get().isFinishing());
		game.pause().stop().destroy();
		assertTrue(!GameBiz.isStartGame);
		assertEquals(null, GameActivity.current);
	}

	@Test
	public void moraSlotBackgroundsLieBehindTheChoices() throws Exception {
		new SystemBizImpl().importData();
		assertTrue(GameBiz.startGameEngine(1, 2));
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		IEntity mora = game.get().board.mora;
		int slots = 0;
		// Only visible ButtonSprite children are counted: exactly three, each at y 744 (960 -
		// 216), with 0 as the float tolerance.
		for (int i = 0; i < mora.getChildCount(); i++)
			if (mora.getChildByIndex(i) instanceof ButtonSprite && mora.getChildByIndex(i).isVisible()) {
				slots++;
				assertEquals(960 - 216, mora.getChildByIndex(i).getY(), 0); // the choices' band
			}
		assertEquals(3, slots);
		game.pause().stop().destroy();
	}

	/** the screen that from started last, set up as the phone starts it; from is stopped, or destroyed when it finished */
	static <T extends android.app.Activity> ActivityController<T> next(ActivityController<?> from, Class<T> screen) {
		Intent intent = null;
		// Polls up to 100 times 100 ms for an activity started by from; its class must be screen.
		for (int i = 0; i < 100 && intent == null; i++) {
			run(100);
			intent = shadowOf(from.get()).getNextStartedActivity();
		}
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// from is paused and stopped as when the phone leaves it, and destroyed only when it is
		// finishing.
		from.pause().stop();
		if (from.get().isFinishing())
			from.destroy();
		return Robolectric.buildActivity(screen, intent).setup();
	}

	@Test
	public void firstRunGuideLeadsANewAccountThroughTheTutorialDuel() throws Exception {
		// The guide state is static on BaseActivity, so it is reset here and again in finally,
		// keeping a half-done guide out of the other tests.
		BaseActivity.guideShowing = false;
		BaseActivity.guideStep = 0;
		new SystemBizImpl().importData();
		logOn("guide01");
		try {
			ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
			// A new account's home screen starts at stateOne; the mask click and the card store
			// button lead on.
			assertEquals(BaseActivity.stateOne, BaseActivity.guideStep);
			home.get().maskView.performClick();
			home.get().findViewById(R.id.footbar_card_store).performClick();
			ActivityController<CardStoreFrameActivity> store = next(home, CardStoreFrameActivity.class);
			AdapterView<?> cards = null; // the pages come with the owned cards (a server reply on a new install)
			// The grid may be missing or empty until the server's reply; polls up to 60 times 100
			// ms.
			for (int i = 0; i < 60 && ((cards = store.get().findViewById(R.id.grid_cards)) == null
					|| cards.getAdapter().getCount() == 0); i++)
				run(100);
			View card = cards.getAdapter().getView(0, null, cards);
			cards.performItemClick(card, 0, cards.getAdapter().getItemId(0));
			run(500);
			assertEquals(BaseActivity.stateFour, BaseActivity.guideStep);
			// the sell hint holds every footbar button but 主页, which goes on with the main screen's steps
			store.get().findViewById(R.id.footbar_friend).performClick();
			assertTrue(!store.get().isFinishing());
			store.get().findViewById(R.id.footbar_home).performClick();
			home = next(store, MainHomeActivity.class);
			assertEquals(BaseActivity.stateNine, BaseActivity.guideStep);
			run(500); // the step is laid out around its target
			home.get().findViewById(R.id.battle_online).performClick();
			ActivityController<RoomActivity> room = next(home, RoomActivity.class);
			assertEquals(BaseActivity.stateTen, BaseActivity.guideStep);
			room.get().findViewById(R.id.room_icon_2).performClick();
			ActivityController<GameReadyActivity> ready = next(room, GameReadyActivity.class);
			assertEquals(BaseActivity.stateEleven, BaseActivity.guideStep);
			ready.get().findViewById(R.id.startButton).performClick();
			ActivityController<GameActivity> game = next(ready, GameActivity.class);
			assertTrue(GameEngine.getInstance().isPvpTypeTwo);
			// Each 100 ms poll touches 石头, else 先出, else 下一回合 followed by 结束回合, for up to 1500
			// polls.
			for (int i = 0; i < 1500 && !game.get().isFinishing(); i++) {
				run(100);
				if (!touch("石头") && !touch("先出") && touch("下一回合"))
					touch("结束回合");
			}
			assertTrue("the tutorial duel ended", game.get().isFinishing());
			// The guide still shows when the duel finishes and is off once its activity is
			// destroyed.
			assertTrue(BaseActivity.guideShowing);
			game.pause().stop().destroy();
			assertTrue(!BaseActivity.guideShowing);

			// back on the main screen its buttons work at once, and a new start shows no guide
			home.restart().resume();
			// The home screen has no mask now, so battle_with_npc starts NpcActivity at once; with
			// guideStep back at 0 a newly built home screen shows no guide either.
			assertEquals(null, home.get().maskView);
			home.get().findViewById(R.id.battle_with_npc).performClick();
			assertEquals(NpcActivity.class.getName(),
					shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
			BaseActivity.guideStep = 0;
			Robolectric.buildActivity(MainHomeActivity.class).setup();
			assertTrue(!BaseActivity.guideShowing);
		} finally {
			BaseActivity.guideShowing = false;
			BaseActivity.guideStep = 0;
		}
	}
}
