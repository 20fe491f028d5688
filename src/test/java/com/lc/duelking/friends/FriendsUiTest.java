/*
 * Exercises the friend screen and the world chat screen through their views, with a second player
 * registered over ProtoClient against a local GameServer. Screens are looked up by class name, and
 * a test is skipped through Assume when its screen is absent, or, for world chat, when the server
 * object is. Results are read from the screens themselves: toasts, dialogs, list adapters and text
 * views, each polled while the main looper idles. Before a screen is built, the app connects and
 * registers a new account.
 */
package com.lc.duelking.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.business.HallBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.request.WorldChatPara;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import server.Account;
import server.GameServer;

/**
 * The friend screen (add a friend by id) and the world chat screen (a message of another player
 * with its name; a too-soon second send refused), driven through their views; the other player
 * speaks the protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsUiTest {
	/**
	 * Used by the world chat test to change the app account's level and diamonds in server state;
	 * Assume skips that test when it is null.
	 */
	private static GameServer server;
	/**
	 * Suffix counter for name(), keeping names made in the same millisecond apart.
	 */
	private static int names;

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Gives null for a class that is not in the build, which the tests turn into a skip rather
	 * than a failure.
	 */
	private static Class<? extends Activity> screen(String name) {
		try {
			return Class.forName("com.lc.duelking.ui." + name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static String name(String prefix) {
		return prefix + System.currentTimeMillis() % 100000 + (names++);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets replies arrive until the toast shows that text. */
	private static void awaitToast(String text) {
		// Up to 200 rounds of idle plus 25 ms. On timeout the final assertEquals reports the last
		// toast text seen.
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
			sleep(25);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The app connects and registers (so logs on) a new account; its uin. */
	private static int appRegister(String name) throws Exception {
		assertEquals(0, MsgServiceSupport.connect());
		// Later ids are compared with this one, so the wait ends once the session takes the new
		// account's id. If that never happens, the loop gives up after about 5 s and the old id is
		// returned.
		int before = PlayerSession.getInstance().getUserId();
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "pw" + name);
		for (int i = 0; i < 200 && PlayerSession.getInstance().getUserId() == before; i++) {
			idle();
			sleep(25);
		}
		return PlayerSession.getInstance().getUserId();
	}

	private static AlertDialog awaitDialog() {
		AlertDialog d = null;
		// The assignment inside the condition keeps the latest dialog; up to 100 rounds of 20 ms.
		for (int i = 0; i < 100 && (d = ShadowAlertDialog.getLatestAlertDialog()) == null; i++) {
			idle();
			sleep(20);
		}
		assertNotNull(d);
		return d;
	}

	/**
	 * The friend screen refuses an unknown id with a toast. For B's id it shows a success toast,
	 * one list row with B's id and a count of 1.
	 */
	@Test
	public void theFriendScreenAddsAFriendByIdAndRefusesAnUnknownOne() throws Exception {
		Class<? extends Activity> friendScreen = screen("FriendActivity");
		Assume.assumeTrue("FriendActivity is in the build", friendScreen != null);
		ProtoClient b = new ProtoClient(GameServer.PORT);
		int ub = b.register(name("ub"), "pb");
		appRegister(name("ua"));
		// Built only after the app has an account, so the screen starts logged on.
		Activity friends = Robolectric.buildActivity(friendScreen).setup().get();
		idle();

		EditText id = (EditText) friends.findViewById(R.id.s_editText);
		id.setText("987654");
		// Clicking add opens a confirmation dialog, and the test confirms it before waiting for
		// the result toast.
		friends.findViewById(R.id.addfriend).performClick();
		AlertDialog ask = awaitDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		awaitToast("没有这个这个玩家!");
		// After the refusal, TimerManager must report that it is not showing.
		assertFalse(com.lc.duelking.ui.lib.TimerManager.getInstance().isShowing());

		id.setText(String.valueOf(ub));
		friends.findViewById(R.id.addfriend).performClick();
		awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		awaitToast("好友添加成功!");
		ListView list = (ListView) friends.findViewById(R.id.friendlist);
		// The adapter may be null or empty until the friend list arrives, so both conditions are
		// polled.
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
			idle();
			sleep(25);
		}
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// The row's id_text shows the uin as text, and friend_count shows the count as text.
		assertEquals(String.valueOf(ub), ((TextView) row.findViewById(R.id.id_text)).getText().toString());
		assertEquals("1", ((TextView) friends.findViewById(R.id.friend_count)).getText().toString());
		b.close();
	}

	/**
	 * Raises the app account to level 3 with 50 diamonds in server state. It then checks that one
	 * world message shows as a new row, that a second send right after is refused with a toast,
	 * and that B's message appears with B's name.
	 */
	@Test
	public void worldChatShowsAnotherPlayersMessageAndRefusesATooSoonSend() throws Exception {
		Class<? extends Activity> chatScreen = screen("GameChatActivity");
		Assume.assumeTrue("GameChatActivity is in the build", chatScreen != null && server != null);
		ProtoClient b = new ProtoClient(GameServer.PORT);
		String nb = name("wb");
		b.register(nb, "pb");
		int ua = appRegister(name("wa"));
		// Changes the server's stored account directly. The app sees it only after
		// requestGetUserDetail, so the loop waits for PlayerSession's level to reach 3.
		Account a = server.state().account(ua);
		a.level = 3;
		a.diamonds = 50;
		UserBiz.getInstance().requestGetUserDetail();
		for (int i = 0; i < 200 && PlayerSession.getInstance().getLevel() < 3; i++) {
			idle();
			sleep(25);
		}
		while (HallBiz.getInstance().getWorldChatEvent() != null) {
			// world messages an earlier test left for the chat screen
		}
		Intent open = new Intent().putExtra("chat_type", 1);
		Activity chat = Robolectric.buildActivity(chatScreen, open).setup().get();
		ListView list = (ListView) chat.findViewById(R.id.list_chat);
		// rows is the list count right after the screen is built, so messages shown on open do not
		// affect the counts below.
		int rows = list.getAdapter().getCount();

		EditText input = (EditText) chat.findViewById(R.id.input_bar_edit);
		input.setText("first words");
		chat.findViewById(R.id.input_bar_send).performClick();
		idle();
		assertEquals(rows + 1, list.getAdapter().getCount());
		// A successful send adds its row at once and clears the input.
		assertEquals("", input.getText().toString());
		input.setText("too soon");
		chat.findViewById(R.id.input_bar_send).performClick();
		idle();
		assertEquals("抱歉, 您发言太频繁了!", ShadowToast.getTextOfLatestToast());
		// The second send follows the first immediately; the toast is the refusal, and the list
		// stays at rows + 1.
		assertEquals(rows + 1, list.getAdapter().getCount());

		WorldChatPara w = new WorldChatPara();
		w.setAccount(nb);
		w.setContent("hello world");
		w.setTime((int) (System.currentTimeMillis() / 1000));
		b.call(CmdCode.WORLD_CHAT, w);
		for (int i = 0; i < 200 && list.getAdapter().getCount() < rows + 2; i++) {
			idle();
			sleep(25);
		}
		assertEquals(rows + 2, list.getAdapter().getCount());
		// B's message is the second new row, at index rows + 1.
		View row = list.getAdapter().getView(rows + 1, null, list);
		assertEquals(nb, ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("hello world", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		assertTrue(ServiceReceiver.HALL_CHAT > 0);
		b.close();
	}
}
