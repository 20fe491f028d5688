package com.lc.duelking.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lc.duelking.MainApp;
import com.lc.duelking.business.AbstractBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.database.entity.Room;
import com.lc.duelking.manager.NetDispatcher;
import com.lc.duelking.net.protocol.CMsgWrapper;
import com.lc.duelking.net.protocol.constant.CSPacket;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.notify.TableNotify;
import com.lc.duelking.net.protocol.para.request.EnterRoomPara;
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
 * The client's side of rooms and tables (request frames as GameSendBiz builds them → socket →
 * NetDispatcher → RoomReplies → broadcast → ServiceReceiver → Message) against the stand-in
 * server, the partner at the table being a second player spoken for at the protocol level:
 * Room.roomList, the seat and the opponent in PlayerSession/NetDispatcher, the seat extras the
 * ready screen reads, and the table events comein, standup, pressstart and startgame.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomNetTest {
	private static GameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Set before the server and client start, so MsgService connects to the local server.
		System.setProperty(MsgService.SERVER_PROPERTY, "127.0.0.1");
		// The same server instance is shared by both tests in this class.
		server = GameServer.startUnlessRunning();
	}

	@AfterClass
	public static void stopServer() {
		// server is null here when startServer failed before assigning it.
		if (server != null) {
			server.stop();
		}
	}

	/** Keeps every Message the screens would get: what, arg1 and the Intent. */
	static class Recorder extends Handler {
		final List<Message> seen = new ArrayList<Message>();

		Recorder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a Message after dispatch, so its fields are copied into a new
			// one before being kept.
			Message m = Message.obtain();
			m.copyFrom(msg);
			seen.add(m);
		}

		/**
		 * Makes up to 200 rounds of running the main looper's queued work, scanning for the code
		 * and sleeping 25 ms. That gives roughly five seconds before failing. A match is removed,
		 * so a second await for the same code needs a new message.
		 */
		Message await(int what) {
			for (int i = 0; i < 200; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				for (int k = 0; k < seen.size(); k++) {
					if (seen.get(k).what == what) {
						return seen.remove(k);
					}
				}
				sleep(25);
			}
			throw new AssertionError("no message " + what);
		}
	}

	/** The room requests as GameSendBiz builds them (head: from the player id, to the room). */
	static final AbstractBiz biz = new AbstractBiz();

	/**
	 * The sender id is read from PlayerSession at call time, so send only gives a real sender
	 * after logOn.
	 */
	static void send(short command, byte category, short to, BaseProtocolPara para) throws Exception {
		short from = PlayerSession.getInstance().getPlayerId();
		biz.sendCMsg(new CMsgWrapper(biz.buildUnneedOptionCSHead(),
				biz.buildCMsgHead(command, SendMode.NORMAL, CSPacket.DEFAULT, category, from, to), para));
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private void logOn(Recorder r, String name) throws Exception {
		// Connects, registers and logs in with the same name. Each step waits for its broadcast
		// and requires arg1 0.
		assertEquals(0, MsgServiceSupport.connect());
		UserBiz.getInstance().userRegist(PrefsHelper.LOGIN_TYPE_USER, name, "secret01");
		assertEquals(0, r.await(ServiceReceiver.REGIST).arg1);
		UserBiz.getInstance().userLogin(PrefsHelper.LOGIN_TYPE_USER, name, "secret01", false);
		assertEquals(0, r.await(ServiceReceiver.LOGIN).arg1);
	}

	@Test
	public void roomListSeatOpponentAndTableEventsReachTheScreens() throws Exception {
		Recorder r = new Recorder();
		MainApp.broadcastService.register("RoomNetTest", r);
		logOn(r, "roomnet01");

		send(CmdCode.GET_ONLINE_ROOM_LIST, CSPacket.LIST, (short) -1, null);
		assertEquals(0, r.await(ServiceReceiver.ROOM_LIST).arg1);
		// The client's room list must match the server's: five rooms, starting with room 2, each
		// capped at 200.
		assertEquals(5, Room.roomList.size());
		Room first = (Room) Room.roomList.get(0);
		assertEquals(2, first.id);
		assertEquals(200, first.inMaxNum);

		// B waits at a table of room 2; the app enters room 2 and sits with B
		RoomServerTest.Player b = new RoomServerTest.Player("roomnet02", GameServer.PORT);
		EnterRoomResponse rb = b.enterRoom(2);
		EnterRoomPara enter = new EnterRoomPara();
		enter.setRoomId((short) 2);
		enter.setAccount(PlayerSession.getInstance().getAccount());
		send(CmdCode.ENTER_ROOM, CSPacket.ROOM, (short) 2, enter);
		Message desk = r.await(ServiceReceiver.DESK);
		assertEquals(0, desk.arg1);
		Intent seat = (Intent) desk.obj;
		// These are the extras the ready screen reads. The session and dispatcher must also hold
		// B's table, name and uin.
		assertEquals(1, seat.getIntExtra("ishaveother", 0));
		assertEquals(rb.getTableId(), seat.getShortExtra("tableId", (short) -1));
		assertEquals(2, seat.getIntExtra("roomid", -1));
		assertEquals(rb.getTableId(), PlayerSession.getInstance().getTableId());
		assertEquals("roomnet02", NetDispatcher.getInstance().getPlayerInfo().getName());
		assertEquals(b.uin, PlayerSession.getInstance().getFriendId());
		assertEquals(PlayerSession.getInstance().getUserId(), b.event(TableNotify.COME_IN).getUin());

		// B changes table and comes back: the app sees B stand up, then come in again
		EnterRoomResponse moved = b.changeTable((short) 2, rb.getTableId());
		r.await(ServiceReceiver.NOTIFY_STANDUP);
		b.changeTable((short) 2, moved.getTableId());
		r.await(ServiceReceiver.NOTIFY_COMEIN);
		assertEquals(b.uin, NetDispatcher.getInstance().getPlayerInfo().getUin());

		// B presses start, then the app: the table starts for both
		assertEquals(0, b.result(CmdCode.START_GAME, new StartGamePara()));
		r.await(ServiceReceiver.NOTIFY_PRESS_START);
		// Clearing the tag means the check after START_GAME proves the client stored the tag from
		// that start.
		TableNotify.currentTableTag = null;
		send(CmdCode.START_GAME, CSPacket.NOTIFY, PlayerSession.getInstance().getServerId(), new StartGamePara());
		r.await(ServiceReceiver.START_GAME);
		assertNotNull(TableNotify.currentTableTag);
		// B first has the press-start for the app's press queued. event() takes pushes strictly in
		// order, so that one is drained before reading the table start.
		b.event(TableNotify.PRESS_START);
		// Both sides must hold the same table tag bytes.
		assertEquals(new String(TableNotify.currentTableTag), new String(b.event(TableNotify.TABLE_START).tableTag));
	}

	@Test
	public void quickMatchAnswersBothWaitingPlayers() throws Exception {
		Recorder r = new Recorder();
		MainApp.broadcastService.register("RoomNetTest", r);
		logOn(r, "roomnet03");
		QuickGamePara quick = new QuickGamePara();
		quick.setAccount(PlayerSession.getInstance().getAccount());
		short me = PlayerSession.getInstance().getPlayerId();
		send(CmdCode.QUICK_GAME, CSPacket.REQUEST, me, quick);
		// No other player is waiting, so no QUICK_GAME broadcast may arrive yet.
		sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		for (Message m : r.seen) {
			assertNotEquals("no partner yet", ServiceReceiver.QUICK_GAME, m.what);
		}
		RoomServerTest.Player d = new RoomServerTest.Player("roomnet04", GameServer.PORT);
		// D's quick match pairs with the waiting app, and D's reply names the app's user.
		EnterRoomResponse rd = d.seat(CmdCode.QUICK_GAME, new QuickGamePara());
		assertEquals(PlayerSession.getInstance().getUserId(), rd.player.getUin());
		Message found = r.await(ServiceReceiver.QUICK_GAME);
		assertEquals(0, found.arg1);
		assertEquals(1, ((Intent) found.obj).getIntExtra("ishaveother", 0));
		assertEquals(rd.getTableId(), PlayerSession.getInstance().getTableId());
		assertEquals(d.uin, NetDispatcher.getInstance().getPlayerInfo().getUin());
		// A quick-match pairing must reach D only as a reply, with no table come-in push.
		assertNull(d.take(CmdCode.TABLE_NOTIFY, PacketMessage.STATUS_PUSH, 100));
	}
}
