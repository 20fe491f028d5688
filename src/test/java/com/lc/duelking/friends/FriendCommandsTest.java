/*
 * Checks the GameServer's social commands with two ProtoClient connections and the client's own
 * response parsers. A fresh server is started on a fixed port before the test and stopped after
 * it. The single test adds a friend and checks both lists, then pushes mail to an online friend
 * and world chat. It declines and then accepts an invitation, which seats both at one table.
 * Finally it queues mail for an offline friend until it is acknowledged, and deletes the
 * friendship. The order matters: later steps rely on the friendship, the connections and the
 * logout made earlier.
 */
package com.lc.duelking.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.net.protocol.para.notify.InviteAnswerNotify;
import com.lc.duelking.net.protocol.para.notify.MailNotify;
import com.lc.duelking.net.protocol.para.notify.PendingInvite;
import com.lc.duelking.net.protocol.para.req.CRequestAcceptInvitePara;
import com.lc.duelking.net.protocol.para.req.CRequestGetFriendListPara;
import com.lc.duelking.net.protocol.para.req.CRequestGetOfflineEmailPara;
import com.lc.duelking.net.protocol.para.req.CRequestInviteToPlayPara;
import com.lc.duelking.net.protocol.para.req.CRequestModifyFriendPara;
import com.lc.duelking.net.protocol.para.req.CRequestSendEmailPara;
import com.lc.duelking.net.protocol.para.request.WorldChatPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetFriendListPara;
import com.lc.duelking.net.protocol.para.resp.CResponseGetOffLineEmailPara;
import com.lc.duelking.net.protocol.para.resp.ModifyFriendResponse;

import server.GameServer;

/**
 * The stand-in server's friends, mail, invitation and world chat commands, spoken to by two
 * players at the protocol level, read with the client's own parsers (under Robolectric: the
 * parsers log through android.util.Log).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendCommandsTest {
	/**
	 * Every run of this class uses this one port, and each test starts and stops its own server on
	 * it.
	 */
	private static final int PORT = 18516;
	private GameServer server;

	@Before
	public void start() throws Exception {
		server = new GameServer(PORT);
		// Logging is turned off to keep the server's output quiet during the run.
		server.setLogging(false);
		server.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * In this test, op 1 adds a friend and op 2 deletes one.
	 */
	private static CRequestModifyFriendPara modify(int op, int uin, int friend) {
		CRequestModifyFriendPara p = new CRequestModifyFriendPara();
		p.setOperation((byte) op);
		p.setUin(uin);
		p.setFriendUin(friend);
		return p;
	}

	/**
	 * Asserts the list call succeeded, then returns the parser's raw list of Friend objects.
	 */
	private static List friends(ProtoClient c) throws Exception {
		CRequestGetFriendListPara p = new CRequestGetFriendListPara();
		p.setUin(c.uin);
		CResponseGetFriendListPara r = new CResponseGetFriendListPara();
		r.parse(c.call(CmdCode.GET_FRIEND_LIST, p).body);
		assertEquals(0, r.getResultCode());
		return r.getFriends();
	}

	private static CRequestSendEmailPara mail(int from, int to, String text) {
		CRequestSendEmailPara p = new CRequestSendEmailPara();
		p.setUin(from);
		p.setTargetUin(to);
		p.setContent(text);
		// Flag 0 marks a player's mail; the pushed MailNotify below carries the same 0 back.
		p.setSystemFlag((byte) 0);
		return p;
	}

	@Test
	public void friendsMailInvitationsAndWorldChat() throws Exception {
		ProtoClient a = new ProtoClient(PORT);
		ProtoClient b = new ProtoClient(PORT);
		// register returns the uin the server assigned, and later requests use it to name the
		// player.
		int ua = a.register("fa", "pa");
		int ub = b.register("fb", "pb");

		// unknown id and one's own id are refused with 4
		assertEquals(4, ProtoClient.result(a.call(CmdCode.MODIFY_FRIEND, modify(1, ua, 99999))));
		assertEquals(4, ProtoClient.result(a.call(CmdCode.MODIFY_FRIEND, modify(1, ua, ua))));
		// A adds B: answered, then both are told, and both lists hold the other
		ModifyFriendResponse added = new ModifyFriendResponse();
		// The caller gets a direct reply, and B then gets its own push for the same command.
		added.parse(a.call(CmdCode.MODIFY_FRIEND, modify(1, ua, ub)).body);
		assertEquals(0, added.getResultCode());
		assertEquals(ub, added.friendUin);
		ModifyFriendResponse told = new ModifyFriendResponse();
		// push reads a frame the server sent without a request, here the notice that A added B.
		told.parse(b.push(CmdCode.MODIFY_FRIEND).body);
		assertEquals(ua, told.friendUin);
		List fa = friends(a);
		assertEquals(1, fa.size());
		CResponseGetFriendListPara.Friend f = (CResponseGetFriendListPara.Friend) fa.get(0);
		assertEquals(ub, f.getUin());
		assertEquals("fb", f.getNickname());
		assertEquals(1, f.getLevel()); // online
		assertEquals(ua, ((CResponseGetFriendListPara.Friend) friends(b).get(0)).getUin());

		// mail to an online friend is pushed
		assertEquals(0, ProtoClient.result(a.call(CmdCode.SEND_EMAIL, mail(ua, ub, "hello B"))));
		MailNotify m = new MailNotify();
		m.parse(b.push(CmdCode.SEND_EMAIL).body);
		assertEquals(0, m.systemFlag);
		assertEquals(ua, m.senderUin);
		assertEquals("fa", m.title);
		assertEquals("hello B", m.content);

		// world chat reaches the other player with the sender's name
		WorldChatPara w = new WorldChatPara();
		w.setAccount("fa");
		w.setContent("hi all");
		w.setTime(1234);
		// The time value 1234 comes back unchanged in the broadcast B receives.
		assertEquals(0, ProtoClient.result(a.call(CmdCode.WORLD_CHAT, w)));
		ChatWorldMessage cw = new ChatWorldMessage();
		cw.parse(b.push(CmdCode.WORLD_CHAT).body);
		assertEquals(ua, cw.uin);
		assertEquals("fa", cw.nickname);
		assertEquals("hi all", cw.content);
		assertEquals(1234, cw.time);

		// invitation: declined, then accepted (both seated at one table)
		CRequestInviteToPlayPara inv = new CRequestInviteToPlayPara();
		inv.setUin(ua);
		inv.setInvitedUin(ub);
		inv.setRoomId(2);
		assertEquals(0, ProtoClient.result(a.call(CmdCode.INVITE_TO_PLAY, inv)));
		PendingInvite pi = new PendingInvite();
		pi.parse(b.push(CmdCode.INVITE_TO_PLAY).body);
		assertEquals(ua, pi.inviterUin);
		assertEquals("fa", pi.inviterName);
		// Result 2 turns the invitation down, and A is told with result 2 and B's uin.
		assertEquals(0, ProtoClient.result(b.call(CmdCode.ACCEPT_INVITE, answer(ub, pi, 2))));
		InviteAnswerNotify no = new InviteAnswerNotify();
		no.parse(a.push(CmdCode.ACCEPT_INVITE).body);
		assertEquals(2, no.result);
		assertEquals(ub, no.uin);

		// A second invitation is sent, so B needs a fresh PendingInvite carrying its own sequence
		// and timestamp.
		assertEquals(0, ProtoClient.result(a.call(CmdCode.INVITE_TO_PLAY, inv)));
		pi = new PendingInvite();
		pi.parse(b.push(CmdCode.INVITE_TO_PLAY).body);
		InviteAnswerNotify seatB = new InviteAnswerNotify();
		// The accept reply to B and the push to A are both read as InviteAnswerNotify, each naming
		// the other as opponent.
		seatB.parse(b.call(CmdCode.ACCEPT_INVITE, answer(ub, pi, 1)).body);
		InviteAnswerNotify seatA = new InviteAnswerNotify();
		seatA.parse(a.push(CmdCode.ACCEPT_INVITE).body);
		assertEquals(1, seatB.result);
		assertEquals(1, seatA.result);
		assertEquals(seatA.tableId, seatB.tableId);
		assertEquals(2, seatA.roomId);
		// The inviter gets seat 0 and the invited player seat 1, at the same table in room 2.
		assertEquals(0, seatA.seatId);
		assertEquals(1, seatB.seatId);
		assertEquals(ua, seatB.opponent.getUin());
		assertEquals(ub, seatA.opponent.getUin());
		// the answered invitation is gone
		assertEquals(1, ProtoClient.result(b.call(CmdCode.ACCEPT_INVITE, answer(ub, pi, 1))));

		// mail to an offline friend waits for the next logon, until acknowledged
		b.close();
		// The pause gives the server time to see B's socket close before the session is logged out
		// directly through its state.
		Thread.sleep(200);
		server.state().logout(server.state().session(ub));
		assertEquals(0, ProtoClient.result(a.call(CmdCode.SEND_EMAIL, mail(ua, ub, "while away"))));
		// Inviting a player who is now offline is refused with 4.
		assertEquals(4, ProtoClient.result(a.call(CmdCode.INVITE_TO_PLAY, inv)));
		ProtoClient b2 = new ProtoClient(PORT);
		// b2 logs in without registering, so its uin is set from the earlier account.
		b2.uin = ub;
		assertEquals(0, b2.login("fb", "pb"));
		CRequestGetOfflineEmailPara get = new CRequestGetOfflineEmailPara();
		get.setUin(ub);
		CResponseGetOffLineEmailPara off = new CResponseGetOffLineEmailPara();
		off.parse(b2.call(CmdCode.GET_OFFLINE_EMAIL, get).body);
		assertEquals(1, off.getMailCount());
		CResponseGetOffLineEmailPara.MailObj mo = (CResponseGetOffLineEmailPara.MailObj) off.getMails().get(0);
		assertEquals(ua, mo.senderUin);
		assertEquals("fa", mo.title);
		assertEquals("while away", mo.content);
		// Acknowledging with the mail's sendTime removes it, so the next fetch finds 0 mails.
		b2.ack(CmdCode.EMAIL_RECEIVE_ACK, mo.sendTime, 0);
		off = new CResponseGetOffLineEmailPara();
		off.parse(b2.call(CmdCode.GET_OFFLINE_EMAIL, get).body);
		assertEquals(0, off.getMailCount());

		// delete: both lists lose the other
		assertEquals(0, ProtoClient.result(b2.call(CmdCode.MODIFY_FRIEND, modify(2, ub, ua))));
		assertTrue(friends(b2).isEmpty());
		assertTrue(friends(a).isEmpty());
		a.close();
		b2.close();
	}

	/**
	 * Copies the sequence, timestamp, room type and room id from the pending invitation, so the
	 * answer refers to that one invitation; once answered, it is refused with 1.
	 */
	private static CRequestAcceptInvitePara answer(int uin, PendingInvite pi, int result) {
		CRequestAcceptInvitePara p = new CRequestAcceptInvitePara();
		p.setUin(uin);
		p.setMsgSeq(pi.msgSeq);
		p.setTimestamp(pi.timestamp);
		p.setRoomType(pi.roomType);
		p.setRoomId(pi.roomId);
		p.setResult((byte) result);
		return p;
	}
}
