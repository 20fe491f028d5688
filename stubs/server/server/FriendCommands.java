// Stand-in: part of the stand-in game server (stands in for the real game server, which is not available).
package server;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.lc.duelking.net.PacketMessage;
import com.lc.duelking.net.protocol.constant.CmdCode;
import com.lc.duelking.net.protocol.para.resp.EnterRoomResponse;
import com.lc.duelking.net.protocol.constant.SendMode;
import com.lc.duelking.net.protocol.para.BaseProtocolPara;
import com.lc.duelking.net.protocol.para.chat.ChatWorldMessage;
import com.lc.duelking.net.protocol.para.notify.InviteAnswerNotify;
import com.lc.duelking.net.protocol.para.notify.MailNotify;
import com.lc.duelking.net.protocol.para.notify.PendingInvite;
import com.lc.duelking.net.protocol.para.req.CRequestAcceptInvitePara;
import com.lc.duelking.net.protocol.para.req.CRequestInviteToPlayPara;
import com.lc.duelking.net.protocol.para.req.CRequestModifyFriendPara;
import com.lc.duelking.net.protocol.para.req.CRequestSendEmailPara;
import com.lc.duelking.net.protocol.para.request.WorldChatPara;
import com.lc.duelking.net.protocol.para.resp.ModifyFriendResponse;
import com.lc.duelking.net.protocol.para.resp.ResultResp;
import com.lc.duelking.util.ByteUtil;

/**
 * Stand-in game server (stands in for the real game server): friends, mail, duel invitations,
 * world chat, and the chat relay of the easemob stand-in (stubs/lib/com/easemob).
 * GET_FRIEND_LIST, MODIFY_FRIEND (add both ways, delete both ways; result 4 for an unknown id or
 * the player's own), SEND_EMAIL (pushed to an online target, kept for an offline one),
 * GET_OFFLINE_EMAIL and EMAIL_RECEIVE_ACK, INVITE_TO_PLAY (pushed to the invited friend; result 4
 * when offline or unknown), ACCEPT_INVITE (accept: both seated at a new table, each told the
 * other; decline: the inviter is told), WORLD_CHAT (pushed to every other online player) and
 * CHAT_RELAY. Results: 4 no such (online) player, 5 not logged in, 1 no such invitation.
 */
public class FriendCommands {
	/**
	 * The chat relay's command, used only by the easemob stand-in's own connection. Body: i8 op;
	 * op 1 (login): str user; op 2 (message): str from, str to, str msgId, i32 time, i8 type,
	 * str text. A message is pushed (status 2, same command, body R then the op-2 fields) to the
	 * connection that logged in as its target, or kept until that user logs in. A message to a
	 * team ("team<id>") goes to every other online member of that team, type 1 (teamRelay).
	 */
	public static final short CHAT_RELAY = 170;
	static final byte CHAT_LOGIN = 1;
	static final byte CHAT_MESSAGE = 2;
	/** a team's group key is CHAT_TEAM + team id; its members' chat users CHAT_USER + uin */
	static final String CHAT_TEAM = "team";
	static final String CHAT_USER = "userid";
	static final byte CHAT_TYPE_GROUP = 1;

	private static final AtomicInteger pushSeq = new AtomicInteger(1);
	private static final AtomicInteger inviteSeq = new AtomicInteger(1);

	public static void register(GameServer server) {
		server.register(CmdCode.GET_FRIEND_LIST, new CommandHandler() {
			public void handle(Request r) {
				friendList(r);
			}
		});
		server.register(CmdCode.MODIFY_FRIEND, new CommandHandler() {
			public void handle(Request r) {
				modifyFriend(r);
			}
		});
		server.register(CmdCode.SEND_EMAIL, new CommandHandler() {
			public void handle(Request r) {
				sendEmail(r);
			}
		});
		server.register(CmdCode.GET_OFFLINE_EMAIL, new CommandHandler() {
			public void handle(Request r) {
				offlineEmail(r);
			}
		});
		server.register(CmdCode.EMAIL_RECEIVE_ACK, new CommandHandler() {
			public void handle(Request r) {
				emailAck(r);
			}
		});
		server.register(CmdCode.INVITE_TO_PLAY, new CommandHandler() {
			public void handle(Request r) {
				invite(r);
			}
		});
		server.register(CmdCode.ACCEPT_INVITE, new CommandHandler() {
			public void handle(Request r) {
				acceptInvite(r);
			}
		});
		server.register(CmdCode.WORLD_CHAT, new CommandHandler() {
			public void handle(Request r) {
				worldChat(r);
			}
		});
		server.register(CHAT_RELAY, new CommandHandler() {
			public void handle(Request r) {
				chatRelay(r);
			}
		});
	}

	/** A reply or push whose fields after the result are given as bytes. */
	static class Body extends ResultResp {
		private final byte[] fields;

		Body(int result, byte[] fields) {
			super((short) result);
			this.fields = fields;
		}

		@Override
		protected byte[] encodeFields() {
			return fields;
		}
	}

	static boolean isAck(Request r) {
		return r.message.getMsgHead().getMsgLen() == SendMode.ACK;
	}

	/** Sends a push to the account's live connection; false when it has none. */
	static boolean push(Request r, int uin, int command, BaseProtocolPara para) {
		Session s = r.state().session(uin);
		if (s == null || s.connection == null) {
			return false;
		}
		s.connection.send(new PacketMessage(command, pushSeq.getAndIncrement(), PacketMessage.STATUS_PUSH, para.encode()));
		return true;
	}

	static boolean isOnline(Request r, int uin) {
		Session s = r.state().session(uin);
		return s != null && s.connection != null;
	}

	/** Fields as the friend screen reads them: status = level code, level = online 0/1, vip = head, lastLoginTime = card power, fightCount = team id. */
	static void friendList(Request r) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		byte[] records = new byte[0];
		int n = 0;
		for (Integer uin : s.account.friends) {
			Account f = r.state().account(uin);
			if (f == null) {
				continue;
			}
			records = ByteUtil.concat(records, ByteUtil.intToBytes(f.uin), ByteUtil.stringToBytes(f.nickname),
					new byte[] { f.level, (byte) (isOnline(r, f.uin) ? 1 : 0), (byte) f.avatarId },
					ByteUtil.intToBytes(f.cardPower), ByteUtil.intToBytes(f.score), new byte[] { 0 },
					ByteUtil.intToBytes(f.teamId));
			n++;
		}
		r.reply(new Body(0, ByteUtil.concat(new byte[] { (byte) n }, records)));
	}

	static void modifyFriend(Request r) {
		Session s = r.session();
		CRequestModifyFriendPara p = CRequestModifyFriendPara.decode(r.body());
		if (s == null) {
			r.replyResult(5);
			return;
		}
		Account self = s.account;
		Account friend = r.state().account(p.getFriendUin());
		if (friend == null || friend.uin == self.uin) {
			r.reply(new ModifyFriendResponse((short) 4, p.getOperation(), p.getFriendUin()));
			return;
		}
		if (p.getOperation() == 1) {
			self.friends.add(friend.uin);
			friend.friends.add(self.uin);
		} else {
			self.friends.remove(friend.uin);
			friend.friends.remove(self.uin);
		}
		// the request is answered, then both sides are told the friendship changed
		r.reply(new ModifyFriendResponse((short) 0, p.getOperation(), friend.uin));
		if (p.getOperation() == 1) {
			push(r, self.uin, CmdCode.MODIFY_FRIEND, new ModifyFriendResponse((short) 0, (byte) 1, friend.uin));
		}
		push(r, friend.uin, CmdCode.MODIFY_FRIEND, new ModifyFriendResponse((short) 0, p.getOperation(), self.uin));
	}

	static void sendEmail(Request r) {
		Session s = r.session();
		CRequestSendEmailPara p = CRequestSendEmailPara.decode(r.body());
		if (s == null) {
			r.replyResult(5);
			return;
		}
		Account target = r.state().account(p.getTargetUin());
		if (target == null) {
			r.replyResult(4);
			return;
		}
		MailNotify mail = new MailNotify();
		mail.systemFlag = p.getSystemFlag();
		mail.senderUin = s.account.uin;
		mail.sendTime = (int) (System.currentTimeMillis() / 1000);
		mail.title = s.account.nickname;
		mail.content = p.getContent();
		if (!push(r, target.uin, CmdCode.SEND_EMAIL, mail)) {
			if (p.getSystemFlag() != 0) {
				r.replyResult(4);
				return;
			}
			// two mails of one second would share the key the acknowledgement removes by
			for (MailNotify m : target.offlineMails) {
				if (m.sendTime >= mail.sendTime) {
					mail.sendTime = m.sendTime + 1;
				}
			}
			target.offlineMails.add(mail);
		}
		r.replyResult(0);
	}

	/** R, i32 playerUin, i8 n, n x (i32 senderUin, i32 sendTime, str title, str content). */
	static void offlineEmail(Request r) {
		Session s = r.session();
		if (s == null) {
			r.replyResult(5);
			return;
		}
		List<MailNotify> mails = s.account.offlineMails;
		byte[] records = new byte[0];
		int n = 0;
		for (MailNotify m : mails) {
			records = ByteUtil.concat(records, ByteUtil.intToBytes(m.senderUin), ByteUtil.intToBytes(m.sendTime),
					ByteUtil.stringToBytes(m.title), ByteUtil.stringToBytes(m.content));
			n++;
		}
		r.reply(new Body(0, ByteUtil.concat(ByteUtil.intToBytes(s.account.uin), new byte[] { (byte) n }, records)));
	}

	/** CSHead uin = the mail's send time: that mail was received. */
	static void emailAck(Request r) {
		Session s = r.session();
		if (s == null) {
			return;
		}
		int time = r.message.getCSHead().getUin();
		for (MailNotify m : s.account.offlineMails) {
			if (m.sendTime == time) {
				s.account.offlineMails.remove(m);
			}
		}
	}

	static void invite(Request r) {
		if (isAck(r)) {
			return;
		}
		Session s = r.session();
		CRequestInviteToPlayPara p = CRequestInviteToPlayPara.decode(r.body());
		if (s == null) {
			r.replyResult(5);
			return;
		}
		Account invited = r.state().account(p.getInvitedUin());
		if (invited == null || invited.uin == s.account.uin || !isOnline(r, invited.uin)) {
			r.replyResult(4);
			return;
		}
		PendingInvite invite = new PendingInvite();
		invite.inviterUin = s.account.uin;
		invite.inviterName = s.account.nickname;
		invite.msgSeq = (short) inviteSeq.getAndIncrement();
		invite.timestamp = (int) (System.currentTimeMillis() / 1000);
		invite.roomType = 1;
		invite.roomId = p.getRoomId() > 0 ? p.getRoomId() : 2;
		invited.pendingInvites.add(invite);
		push(r, invited.uin, CmdCode.INVITE_TO_PLAY, invite);
		r.replyResult(0);
	}

	static void acceptInvite(Request r) {
		Session s = r.session();
		CRequestAcceptInvitePara p = CRequestAcceptInvitePara.decode(r.body());
		if (s == null) {
			r.replyResult(5);
			return;
		}
		Account self = s.account;
		PendingInvite invite = null;
		for (PendingInvite i : self.pendingInvites) {
			if (i.msgSeq == p.getMsgSeq() && i.timestamp == p.getTimestamp()) {
				invite = i;
			}
		}
		if (invite == null) {
			r.replyResult(1);
			return;
		}
		self.pendingInvites.remove(invite);
		Account inviter = r.state().account(invite.inviterUin);
		if (p.getResult() != 1) {
			InviteAnswerNotify no = new InviteAnswerNotify();
			no.result = 2;
			no.uin = self.uin;
			push(r, inviter.uin, CmdCode.ACCEPT_INVITE, no);
			no = new InviteAnswerNotify();
			no.result = 2;
			no.uin = inviter.uin;
			r.reply(no);
			return;
		}
		if (!isOnline(r, inviter.uin)) {
			r.replyResult(4);
			return;
		}
		// both at a free table of the invitation's room (the rooms' own tables): the inviter first
		EnterRoomResponse[] seats = RoomCommands.of(r.server).seatTogether(inviter.uin, self.uin,
				(short) invite.roomId);
		short roomId = seats[0].getRoomId();
		short tableId = seats[0].getTableId();
		inviter.inviteRoomId = roomId;
		inviter.inviteTableId = tableId;
		inviter.inviteSeatId = seats[0].getSeatId();
		self.inviteRoomId = roomId;
		self.inviteTableId = tableId;
		self.inviteSeatId = seats[1].getSeatId();
		Session other = r.state().session(inviter.uin);
		r.reply(seat(inviter, roomId, tableId, seats[1].getSeatId(), other.sid));
		push(r, inviter.uin, CmdCode.ACCEPT_INVITE, seat(self, roomId, tableId, seats[0].getSeatId(), s.sid));
	}

	static InviteAnswerNotify seat(Account opponent, short roomId, short tableId, short seatId,
			short opponentSid) {
		InviteAnswerNotify yes = new InviteAnswerNotify();
		yes.result = 1;
		yes.uin = opponent.uin;
		yes.roomId = roomId;
		yes.tableId = tableId;
		yes.seatId = seatId;
		yes.flags = 1;
		yes.opponent = opponent.detail(opponentSid);
		return yes;
	}

	static void worldChat(Request r) {
		Session s = r.session();
		WorldChatPara p = WorldChatPara.decode(r.body());
		if (s == null) {
			r.replyResult(5);
			return;
		}
		ChatWorldMessage m = new ChatWorldMessage();
		m.uin = s.account.uin;
		m.nickname = s.account.nickname;
		m.headId = s.account.avatarId;
		m.time = p.getTime() != 0 ? p.getTime() : (int) (System.currentTimeMillis() / 1000);
		m.content = p.getContent();
		r.replyResult(0);
		for (Account a : r.state().accounts()) {
			if (a.uin != s.account.uin) {
				push(r, a.uin, CmdCode.WORLD_CHAT, m);
			}
		}
	}

	static void chatRelay(Request r) {
		ByteBuffer b = ByteBuffer.wrap(r.body());
		byte op = b.get();
		if (op == CHAT_LOGIN) {
			String user = readString(b);
			r.state().chatUsers.put(user, r.connection);
			r.replyResult(0);
			List<byte[]> queued = r.state().chatQueue.remove(user);
			if (queued != null) {
				for (byte[] m : queued) {
					r.connection.send(new PacketMessage(CHAT_RELAY, pushSeq.getAndIncrement(), PacketMessage.STATUS_PUSH,
							new Body(0, m).encode()));
				}
			}
			return;
		}
		if (op != CHAT_MESSAGE) {
			r.replyResult(-1);
			return;
		}
		byte[] fields = new byte[b.remaining() + 1];
		fields[0] = CHAT_MESSAGE;
		b.get(fields, 1, fields.length - 1);
		ByteBuffer m = ByteBuffer.wrap(fields, 1, fields.length - 1);
		String from = readString(m);
		String to = readString(m);
		if (to.startsWith(CHAT_TEAM)) {
			readString(m);
			m.getInt();
			fields[m.position()] = CHAT_TYPE_GROUP;
			r.replyResult(teamRelay(r, from, to, fields) ? 0 : 4);
			return;
		}
		ClientConnection target = r.state().chatUsers.get(to);
		if (target != null && target.isAlive()) {
			target.send(new PacketMessage(CHAT_RELAY, pushSeq.getAndIncrement(), PacketMessage.STATUS_PUSH,
					new Body(0, fields).encode()));
		} else {
			r.state().chatUsers.remove(to);
			List<byte[]> q = r.state().chatQueue.get(to);
			if (q == null) {
				q = new CopyOnWriteArrayList<byte[]>();
				r.state().chatQueue.put(to, q);
			}
			q.add(fields);
		}
		r.replyResult(0);
	}

	/**
	 * A message to a team's group ("team<id>", the sender one of its members): pushed to every
	 * other member whose chat is online (type set to CHAT_TYPE_GROUP). false when the sender is
	 * not a member.
	 */
	static boolean teamRelay(Request r, String from, String to, byte[] fields) {
		int teamId;
		try {
			teamId = Integer.parseInt(to.substring(CHAT_TEAM.length()));
		} catch (NumberFormatException e) {
			return false;
		}
		List<String> members = new ArrayList<String>();
		for (Account a : r.state().accounts()) {
			if (a.teamId == teamId && teamId != 0) {
				members.add(CHAT_USER + a.uin);
			}
		}
		if (!members.contains(from)) {
			return false;
		}
		for (String user : members) {
			ClientConnection target = r.state().chatUsers.get(user);
			if (!user.equals(from) && target != null && target.isAlive()) {
				target.send(new PacketMessage(CHAT_RELAY, pushSeq.getAndIncrement(), PacketMessage.STATUS_PUSH,
						new Body(0, fields).encode()));
			}
		}
		return true;
	}

	static String readString(ByteBuffer b) {
		byte[] s = new byte[b.getShort()];
		b.get(s);
		return ByteUtil.bytesToString(s);
	}
}
