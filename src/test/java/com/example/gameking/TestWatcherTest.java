/*
 * Drives TestWatcherActivity under Robolectric against a GameServer on 127.0.0.1. Each button tap
 * is followed by polling the log view until its first line holds the expected text. The server and
 * its host property are set up once for the class. After the test, message 3 goes through
 * MsgService, the receive listener is cleared and the server is stopped. The single test walks
 * register, profile, login, player info, room list and room entry, then the requests that log on
 * send. It ends by checking which activities the two mode buttons start.
 */
package com.example.gameking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.business.GameBiz;
import com.lc.duelking.business.GameResceiveBiz;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.ui.SplashActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

/** The network test window's buttons against the stand-in server; the log view shows the replies. */
@RunWith(RobolectricTestRunner.class)
public class TestWatcherTest {
	private static GameServer server;
	private TestWatcherActivity watcher;

	@BeforeClass
	public static void startServer() throws Exception {
		// The host goes into the system property MsgService names before the server starts and
		// before any watcher connects.
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		// The null check in stopServer means only a server this call returned is stopped there.
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		MsgService.getInstance().sendMessage(3, null);
		// the watcher keeps its listener after its screen: the later tests' tables would start its duels
		GameResceiveBiz.messageResultLister = null;
		if (server != null) {
			server.stop();
		}
	}

	/** Taps the button and waits until the log's first line contains the expected text. */
	private String tap(int id, String expected) throws Exception {
		watcher.findViewById(id).performClick();
		String log = "";
		// At most 50 rounds of 50 ms each, so about 2.5 s before the assertion fails. Only the
		// first line is tested, so the newest entry must be the one on top. While the log is still
		// empty, split gives [""], which holds no expected text.
		for (int i = 0; i < 50 && !log.split("\n")[0].contains(expected); i++) {
			Thread.sleep(50);
			// Running the main looper forward lets the replies posted back to the UI thread reach
			// the log view.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			log = ((TextView) watcher.findViewById(R.id.log_text)).getText().toString();
		}
		// The whole log is the failure message, so a wrong or missing reply can be seen.
		assertTrue(log, log.split("\n")[0].contains(expected));
		return log;
	}

	@Test
	public void buttonsTalkToTheServer() throws Exception {
		MsgService.getInstance().sendMessage(3, null); // the watcher connects again at once: a fresh connection
		watcher = Robolectric.buildActivity(TestWatcherActivity.class).setup().get();
		// The suffix changes between runs, so a reused server meets a new account name; for
		// example, a clock value ending in 23456 gives "watch23456".
		String name = "watch" + (System.currentTimeMillis() % 100000);
		((EditText) watcher.findViewById(R.id.accountname_tt)).setText(name);
		((EditText) watcher.findViewById(R.id.password_tt)).setText("secret01");
		// Each tap waits for its own line, so the requests reach the server strictly in this
		// order, with register before login and login before the player queries.
		tap(R.id.register_btn, "response 注册108 result=0");
		tap(R.id.completeInfo_btn, "response 完善个人信息  result=0");
		tap(R.id.login_btn, "response userLogin  resultcode=0");
		tap(R.id.playinfo_btn, "response 获取玩家详细信息  resultID=0");
		assertTrue(((TextView) watcher.findViewById(R.id.status_text)).getText().toString().startsWith("ourUin="));
		tap(R.id.roomlist_btn, "response 获取房间列表  resultID=0 ,roomlist=5");
		tap(R.id.entroom_btn, "response 进入房间  resultID=0");
		// From here the expected lines start with "request", so the wait ends once the request is
		// logged, not when a reply arrives.
		tap(R.id.startgame_btn, "request  开始按钮 105");
		tap(R.id.passThrough_btn, "request  透传协议 107");
		tap(R.id.exitGame_btn, "request  退出游戏 134");
		tap(R.id.logout_btn, "request  注销 101");

		// getNextStartedActivity hands out started intents in order, one per call.
		watcher.findViewById(R.id.gameMode2_btn).performClick();
		assertEquals(SplashActivity.class.getName(),
				shadowOf(watcher).getNextStartedActivity().getComponent().getClassName());
		watcher.findViewById(R.id.mode1_btn).performClick();
		Intent duel = shadowOf(watcher).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), duel.getComponent().getClassName());
		// the duel screen would close the engine at its end
		GameBiz.closeGameEngine(0);
	}
}
