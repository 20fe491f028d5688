/*
 * Drives the app's friend, mail, invitation, private chat and world chat features end to end
 * against a local GameServer. One player is inside the app and the other sends raw frames through
 * ProtoClient. App-side results are seen by registering a Recorder with MainApp.broadcastService
 * and polling it with await, which idles the Robolectric main looper between 25 ms sleeps.
 * Protocol-side results come back as ProtoClient.call replies and ProtoClient.push notifications.
 * Each test registers fresh accounts whose names name() makes unique, and closes its ProtoClient
 * at the end.
 */
package com.lc.duelking.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lc.duelking.MainApp;
import com.lc.duelking.business.FriendsBiz;
import com.lc.duelking.business.HallBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatMessage;
import com.lc.duelking.chat.ChatSendCallback;
import com.lc.duelking.data.FriendStore;
import com.lc.duelking.database.DatabaseHelper;
import com.lc.duelking.database.entity.Mail;
import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.net.protocol.para.notify.InviteAnswerNotify;
import com.lc.duelking.net.protocol.para.notify.PendingInvite;
import com.lc.duelking.net.protocol.para.req.CRequestAcceptInvitePara;
import com.lc.duelking.net.protocol.para.req.CRequestGetFriendListPara;
import com.lc.duelking.net.protocol.para.req.CRequestInviteToPlayPara;
import com.lc.duelking.net.protocol.para.req.CRequestSendEmailPara;
import com.lc.duelking.net.protocol.para.request.WorldChatPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetFriendListPara;
import com.lc.duelking.service.MsgService;
import com.lc.duelking.service.MsgServiceSupport;
import com.lc.duelking.service.ServiceReceiver;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.util.PrefsHelper;

import server.GameServer;

/**
 * Friends, mail, invitations, chat and world chat through the app (player A, or B where B is the
 * one told) against the stand-in server on 127.0.0.1:8506; the other player is driven at the
 * protocol level.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsAppTest {
	/**
	 * Both uses of server in this class allow for null. With no server object, the mail test's
	 * offline wait simply runs its full 100 rounds of 20 ms.
	 */
	private static GameServer server;
	/**
	 * Counter that name() appends, so two names made in the same millisecond still differ.
	 */
	private static int names;

	@BeforeClass
	public static void startServer() throws Exception {
		// Set before the server starts and before any test connects, through MsgService's server
		// property, so the app connects to the local host.
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Keeps the Messages the screens would get (what, arg1, the intent). */
	static class Recorder extends Handler {
		/**
		 * Entries are added as the main looper dispatches and removed by await when matched, so
		 * each Message is handed out once.
		 */
		final List<Message> seen = new ArrayList<Message>();

		Recorder() {
			// Bound to the main looper, so recorded Messages arrive only when a test idles that
			// looper.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the looper recycles the dispatched Message after
			// handleMessage returns, which would clear what, arg1 and obj in a stored reference.
			Message m = new Message();
			m.copyFrom(msg);
			seen.add(m);
		}
	}

	private static String name(String prefix) {
		// With prefix "fa", a clock ending in 12345 and names at 7, this gives "fa123457". The
		// clock part varies between runs and the counter between calls in one run.
		return prefix + System.currentTimeMillis() % 100000 + (names++);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Wraps the checked exception so callers need not declare it; an interrupt ends the
			// test with an error.
			throw new RuntimeException(e);
		}
	}

	private static void idle() {
		// Runs the tasks already queued on the paused main looper, which delivers broadcasts to
		// the Recorder and lets UI work happen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a Message with that what; gives it. */
	private static Message await(Recorder r, int what) {
		// At most 200 rounds of idle plus 25 ms, about 5 s, before failing.
		for (int i = 0; i < 200; i++) {
			idle();
			for (int k = 0; k < r.seen.size(); k++) {
				if (r.seen.get(k).what == what) {
					// Removing the match means a second await for the same what needs a second
					// Message; unmatched entries stay for later awaits.
					return r.seen.remove(k);
				}
			}
			sleep(25);
		}
		throw new AssertionError("no message " + what);
	}

	private static Recorder recorder() {
		Recorder r = new Recorder();
		// Unregistering the key first leaves one Recorder per test under it, so Messages for this
		// test are not kept in the previous test's list.
		MainApp.broadcastService.unregister("FriendsAppTest");
		MainApp.broadcastService.register("FriendsAppTest", r);
		return r;
	}

	/** The app connects and registers a new account (so it is logged on); gives its uin. */
	private static int appRegister(Recorder r, String name) throws Exception {
		assertEquals(0, MsgServiceSupport.connect());
		// The password is "pw" plus the name, which lets the mail test log the same account back
		// on.
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "pw" + name);
		// Blocks until the registration result arrives; arg1 of zero is success, after which
		// PlayerSession holds the new account's id.
		assertEquals(0, await(r, ServiceReceiver.REGIST).arg1);
		return PlayerSession.getInstance().getUserId();
	}

	private static Activity frontScreen() {
		try {
			// Looked up by name and built with setup(), so the activity is created, started and
			// resumed and can serve as the foreground screen for dialogs and started activities.
			Class<? extends Activity> c = Class.forName("com.lc.duelking.ui.NoticeActivity").asSubclass(Activity.class);
			return Robolectric.buildActivity(c).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static List<Mail> mails() throws Exception {
		// Reads every Mail row the app has stored through its ORMLite helper, including rows from
		// earlier tests, so callers match on content and sender.
		DatabaseHelper db = OpenHelperManager.getHelper(MainApp.getContext(), DatabaseHelper.class);
		return db.getMailDao().queryForAll();
	}

	/**
	 * App player A is refused an unknown id, then adds protocol player B by id, and each side's
	 * friend list shows the other.
	 */
	@Test
	public void addFriendByIdBothSeeEachOtherAndAnUnknownIdIsRefused() throws Exception {
		Recorder r = recorder();
		ProtoClient b = new ProtoClient(GameServer.PORT);
		int ub = b.register(name("fb"), "pb");
		int ua = appRegister(r, name("fa"));

		// An id with no account. The test expects the refusal to arrive as a DELETE_FRIEND Message
		// with arg1 4.
		FriendsBiz.getInstance().sendAddFriend(987654);
		Message refused = await(r, ServiceReceiver.DELETE_FRIEND);
		assertEquals(4, refused.arg1);

		FriendsBiz.getInstance().sendAddFriend(ub);
		// The ADD_FRIEND Message carries an Intent whose "id" extra is the added uin.
		assertEquals(ub, ((Intent) await(r, ServiceReceiver.ADD_FRIEND).obj).getIntExtra("id", 0));
		FriendsBiz.getInstance().sendGetFriendList();
		assertEquals(0, await(r, ServiceReceiver.GET_FRIEND_LIST).arg1);
		// FriendStore is filled by the friend-list reply, so after A's first add it holds exactly
		// B.
		assertEquals(1, FriendStore.getInstance().getFriendList().size());
		assertEquals(ub, FriendStore.getInstance().getFriendList().get(0).getUin());

		// Waits up to 5 s for B's MODIFY_FRIEND notification, dropping other pushes, so B asks for
		// its list only after the server has told B.
		b.push(CmdCode.MODIFY_FRIEND);
		CRequestGetFriendListPara get = new CRequestGetFriendListPara();
		get.setUin(ub);
		CResponseGetFriendListPara list = new CResponseGetFriendListPara();
		// B asks for its own list on the raw connection. Its first entry must be A, which shows
		// the friendship is held for both players.
		list.parse(b.call(CmdCode.GET_FRIEND_LIST, get).body);
		assertEquals(ua, ((CResponseGetFriendListPara.Friend) list.getFriends().get(0)).getUin());
		b.close();
	}

	/**
	 * Protocol player A mails app player B twice: once while B is online, when the mail arrives as
	 * a push, and once after B logs out, when it must come during the logon steps.
	 */
	@Test
	public void mailReachesAnOnlineFriendAtOnceAndAnOfflineOneAtLogon() throws Exception {
		Recorder r = recorder();
		ProtoClient a = new ProtoClient(GameServer.PORT);
		int ua = a.register(name("ma"), "pa");
		String nb = name("mb");
		int ub = appRegister(r, nb);
		Activity home = frontScreen();

		CRequestSendEmailPara mail = new CRequestSendEmailPara();
		mail.setUin(ua);
		mail.setTargetUin(ub);
		mail.setContent("online mail");
		// ProtoClient.result reads the reply's result code; zero means the server took the mail.
		assertEquals(0, ProtoClient.result(a.call(CmdCode.SEND_EMAIL, mail)));
		// The FRIEND_MAIL Message is awaited before the database is read, so the check runs after
		// the app has handled the mail.
		await(r, ServiceReceiver.FRIEND_MAIL);
		assertTrue(PlayerSession.getInstance().getUnreadMailCount() > 0);
		boolean found = false;
		// Rows from other tests may be present, so the loop ORs a match over all of them.
		for (Mail m : mails()) {
			found |= "online mail".equals(m.mailContent) && m.srcUin == ua;
		}
		assertTrue(found);

		// B away: the mail waits on the server, B gets it in the logon steps
		UserBiz.getInstance().requestLogout();
		// Closes the app's connection right after the logout request, without waiting for the
		// logout reply.
		MsgService.getInstance().sendMessage(3, null);
		// Polls the server's online state for B up to 100 times at 20 ms, so the second mail is
		// sent while the server sees B offline.
		for (int i = 0; i < 100 && (server == null || server.state().isOnline(ub)); i++) {
			sleep(20);
		}
		// The same request object is reused; only the content changes.
		mail.setContent("offline mail");
		assertEquals(0, ProtoClient.result(a.call(CmdCode.SEND_EMAIL, mail)));
		MsgService.getInstance().sendCommand(2, null);
		sleep(300);
		// Logs the same account back on with the password appRegister set.
		UserBiz.getInstance().userLogin(PrefsHelper.LOGIN_TYPE_USER, nb, "pw" + nb, false);
		assertEquals(0, await(r, ServiceReceiver.LOGIN).arg1);
		UserBiz.getInstance().requestGetUserDetail();
		await(r, ServiceReceiver.USER_DETAIL);
		// FRIEND_MAIL is awaited only after LOGIN and USER_DETAIL, so the waiting mail is expected
		// to come in as part of that logon.
		await(r, ServiceReceiver.FRIEND_MAIL);
		found = false;
		for (Mail m : mails()) {
			found |= "offline mail".equals(m.mailContent) && m.srcUin == ua;
		}
		assertTrue(found);
		// home is kept as the front screen through both deliveries; the assertion only checks that
		// it was built.
		assertNotNull(home);
		a.close();
	}

	/**
	 * Protocol player A invites app player B to room 2. B confirms in a dialog, A is told B
	 * accepted, and the app opens the ready screen with the table the server gave.
	 */
	@Test
	public void anInvitationAcceptedSeatsBothAndOpensTheReadyScreen() throws Exception {
		Recorder r = recorder();
		ProtoClient a = new ProtoClient(GameServer.PORT);
		int ua = a.register(name("ia"), "pa");
		int ub = appRegister(r, name("ib"));
		Activity front = frontScreen();

		CRequestInviteToPlayPara inv = new CRequestInviteToPlayPara();
		inv.setUin(ua);
		inv.setInvitedUin(ub);
		inv.setRoomId(2);
		assertEquals(0, ProtoClient.result(a.call(CmdCode.INVITE_TO_PLAY, inv)));
		AlertDialog ask = null;
		// Polls up to 200 rounds of 25 ms for the invitation dialog the app shows over the front
		// screen.
		for (int i = 0; i < 200 && ask == null; i++) {
			idle();
			ask = ShadowAlertDialog.getLatestAlertDialog();
			sleep(25);
		}
		assertNotNull(ask);
		// Clicking the positive button is B's acceptance; idle runs the resulting work on the main
		// looper.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		InviteAnswerNotify seatA = new InviteAnswerNotify();
		// A's ACCEPT_INVITE push parses as InviteAnswerNotify. Result 1 with B as opponent is what
		// the test expects for an accepted invite, and its tableId is compared with the app's
		// below.
		seatA.parse(a.push(CmdCode.ACCEPT_INVITE).body);
		assertEquals(1, seatA.result);
		assertEquals(ub, seatA.opponent.getUin());

		Intent ready = null;
		// getNextStartedActivity hands out each started Intent once, so the loop stops at the
		// first one.
		for (int i = 0; i < 200 && ready == null; i++) {
			idle();
			ready = shadowOf(front).getNextStartedActivity();
			sleep(25);
		}
		assertNotNull(ready);
		assertEquals("com.lc.duelking.ui.GameReadyActivity", ready.getComponent().getClassName());
		// roomid must echo the invite's room 2; tableId must equal the one the server told A, and
		// PlayerSession must hold the same table.
		assertEquals(2, ready.getIntExtra("roomid", -1));
		assertEquals(seatA.tableId, ready.getShortExtra("tableId", (short) 0));
		assertEquals(1, ready.getIntExtra("ishaveother", 0));
		assertEquals(seatA.tableId, PlayerSession.getInstance().getTableId());
		a.close();
	}

	/**
	 * App player A invites protocol player B, who answers with result 2, and A's screen shows the
	 * refusal as a toast.
	 */
	@Test
	public void aRefusedInvitationIsShownToTheInviter() throws Exception {
		Recorder r = recorder();
		ProtoClient b = new ProtoClient(GameServer.PORT);
		int ub = b.register(name("rb"), "pb");
		appRegister(r, name("ra"));
		frontScreen();

		FriendsBiz.getInstance().sendInviteToPlay(ub, 2);
		// arg1 0 on REQUEST_VS means the server accepted the invite request.
		assertEquals(0, await(r, ServiceReceiver.REQUEST_VS).arg1);
		PendingInvite pi = new PendingInvite();
		// B reads the invite from its push and echoes msgSeq, timestamp and roomId in its answer,
		// tying the answer to this invite.
		pi.parse(b.push(CmdCode.INVITE_TO_PLAY).body);
		CRequestAcceptInvitePara no = new CRequestAcceptInvitePara();
		no.setUin(ub);
		no.setMsgSeq(pi.msgSeq);
		no.setTimestamp(pi.timestamp);
		no.setRoomId(pi.roomId);
		no.setResult((byte) 2);
		// The reply to B's answer is not checked; the test looks only at what A gets.
		b.call(CmdCode.ACCEPT_INVITE, no);
		await(r, ServiceReceiver.INVITED_REJECT_PLAY);
		idle();
		// The toast text is compared exactly, so any change to that string in the app breaks this
		// check.
		assertEquals("对方拒绝了你的决斗邀请", ShadowToast.getTextOfLatestToast());
		b.close();
	}

	/**
	 * The app's chat sends once; then a raw relay conversation on CHAT_RELAY delivers a text to
	 * the app and carries the app's answer back, which is checked field by field.
	 */
	@Test
	public void chatCarriesTextBetweenTwoPlayers() throws Exception {
		Recorder r = recorder();
		int ua = appRegister(r, name("ca"));
		final List<String> answers = new ArrayList<String>();
		// Records each outcome as "ok", or "error" plus the message, so the first answer can be
		// asserted.
		ChatSendCallback cb = new ChatSendCallback() {
			public void onSuccess() {
				answers.add("ok");
			}

			public void onError(int code, String message) {
				answers.add("error " + message);
			}
		};
		ChatManager.getInstance().sendMessage(new ChatMessage(PlayerSession.getInstance().getPlayerId(), "ca"), cb);
		// The loop sleeps without idling the main looper, so it relies on the callback arriving
		// off that looper.
		for (int i = 0; i < 100 && answers.isEmpty(); i++) {
			sleep(20);
		}
		assertEquals("ok", answers.remove(0));
		assertTrue(ChatManager.getInstance().isConnected());

		// B's chat: the relay spoken at the protocol level
		ProtoClient b = new ProtoClient(GameServer.PORT);
		// Op 1 carries a single id. Op 2 carries the sender id, the target id, "m1", the int and
		// byte that relay() writes at index 3, and the text.
		b.call(CHAT_RELAY, relay((byte) 1, "userid77001"));
		b.call(CHAT_RELAY, relay((byte) 2, "userid77001", "userid" + ua, "m1", null, "hello A"));
		// Waits until the conversation with the sender id holds a message, idling so the app can
		// process it.
		for (int i = 0; i < 100 && ChatManager.getInstance().getConversation("userid77001").getMsgCount() == 0; i++) {
			idle();
			sleep(20);
		}
		assertEquals("hello A", ChatManager.getInstance().getConversation("userid77001").getLastMessage().getText());
		for (int i = 0; i < 50 && !ChatManager.getInstance().hasNewChatMessage(); i++) {
			idle();
			sleep(20);
		}
		assertTrue(ChatManager.getInstance().hasNewChatMessage());

		// The answer goes to the sender id; B's next CHAT_RELAY push carries it.
		ChatManager.getInstance().sendText("userid77001", "hello B", cb);
		PacketMessage p = b.push(CHAT_RELAY);
		// The pushed body starts with an int, then the op byte, the sender and target strings, a
		// skipped string, an int and a byte, and the text. Each string is length-prefixed as
		// string() reads it.
		ByteBuffer body = ByteBuffer.wrap(p.body);
		body.getInt();
		assertEquals(2, body.get());
		assertEquals("userid" + ua, string(body));
		assertEquals("userid77001", string(body));
		string(body);
		body.getInt();
		body.get();
		assertEquals("hello B", string(body));
		b.close();
	}

	/**
	 * Command code of the raw chat relay frames, used both for calls and for awaiting pushes.
	 */
	static final short CHAT_RELAY = 170;

	/**
	 * Reads a big-endian short length, then that many UTF-8 bytes; "hello B" is read as 7 followed
	 * by its 7 bytes. The buffer position moves past each string, so calls must follow the field
	 * order.
	 */
	private static String string(ByteBuffer b) {
		byte[] s = new byte[b.getShort()];
		b.get(s);
		return new String(s, java.nio.charset.Charset.forName("UTF-8"));
	}

	/**
	 * Builds a WorldChatPara whose encode is replaced by a raw layout, so call() can send relay
	 * frames of any shape. The layout is the op byte, then each field as a short length and its
	 * UTF-8 bytes, except index 3, which is written as int 1 and byte 0 whatever it holds (null in
	 * the op 2 call).
	 */
	private static WorldChatPara relay(final byte op, final String... fields) {
		return new WorldChatPara() {
			@Override
			public byte[] encode() {
				// Fixed 1000-byte buffer; fields adding up past that throw
				// BufferOverflowException.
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
				// Only the written part, up to the position, is returned.
				byte[] out = new byte[b.position()];
				System.arraycopy(b.array(), 0, out, 0, out.length);
				return out;
			}
		};
	}

	/**
	 * Protocol player A posts to world chat. On the HALL_CHAT Message the app must read an event
	 * naming A by nickname and uin.
	 */
	@Test
	public void aWorldMessageReachesTheOtherPlayerWithTheSendersName() throws Exception {
		Recorder r = recorder();
		ProtoClient a = new ProtoClient(GameServer.PORT);
		String na = name("wa");
		int ua = a.register(na, "pa");
		appRegister(r, name("wb"));
		// Spins until getWorldChatEvent gives null, so the event read after HALL_CHAT is not one
		// left by an earlier test.
		while (HallBiz.getInstance().getWorldChatEvent() != null) {
			// drop older ones
		}
		WorldChatPara w = new WorldChatPara();
		w.setAccount(na);
		w.setContent("world hello");
		// The time field is Unix seconds, cast to int.
		w.setTime((int) (System.currentTimeMillis() / 1000));
		assertEquals(0, ProtoClient.result(a.call(CmdCode.WORLD_CHAT, w)));
		await(r, ServiceReceiver.HALL_CHAT);
		// Read after the HALL_CHAT Message. The nickname is expected to equal A's account name.
		ChatWorldMessage m = HallBiz.getInstance().getWorldChatEvent();
		assertNotNull(m);
		assertEquals(na, m.nickname);
		assertEquals(ua, m.uin);
		assertEquals("world hello", m.content);
		a.close();
	}
}
